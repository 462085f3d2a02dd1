/*
 * Binds the user's goods orders into recycled rows. Each row shows the order number and a status
 * label, the first goods item's image, name, specs, quantity, price and bonus points, and a total
 * in yuan or points. One action button per row changes meaning with the order status, calling
 * OperationOrderListener to remind, confirm receipt or reorder. Confirm-receipt taps are held off
 * for two seconds by one adapter-wide flag. setData replaces the list and redraws.
 */
package com.fennoria.hongfuhome.action.adapter.my;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennoria.framework.thirdparty.io.vov.vitamio.utils.StringUtils;
import com.fennoria.hongfuhome.R;
import com.fennoria.hongfuhome.action.application.MyApplication;
import com.fennoria.hongfuhome.action.util.Utils;
import com.fennoria.hongfuhome.entity.result.Goods;
import com.fennoria.hongfuhome.entity.result.GoodsImage;
import com.fennoria.hongfuhome.entity.result.GoodsOrder;
import com.fennoria.hongfuhome.entity.result.GoodsSpecification;
import com.fennoria.hongfuhome.entity.result.InsGoods;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class OrderListAdapter extends BaseAdapter {

    private Context context;
    private List<GoodsOrder> listGoodsOrders;
    private OperationOrderListener operationOrderListener;
    /**
     * One flag for the whole adapter, not per row. A confirm-receipt tap on any row blocks that
     * action on every row until the delay ends.
     */
    private boolean shouhuoEnabled = true;

    public OrderListAdapter(Context context, OperationOrderListener operationOrderListener,List<GoodsOrder> listGoodsOrders) {
        this.context=context;
        this.operationOrderListener=operationOrderListener;
        this.listGoodsOrders=listGoodsOrders;
    }


    @Override
    public int getCount() {
        // The list must be non-null, since its size is read directly.
        return listGoodsOrders.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the GoodsOrder.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        // New rows inflate the layout and cache all views in the holder. Recycled rows reuse it
        // from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_order_list, parent, false);
            holder.tv_order_number = (TextView) convertView.findViewById(R.id.tv_order_number);
            holder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
            holder.tv_order_status = (TextView) convertView.findViewById(R.id.tv_order_status);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tv_sum = (TextView) convertView.findViewById(R.id.tv_sum);
            holder.tv_reminder = (TextView) convertView.findViewById(R.id.tv_reminder);
            holder.img = (ImageView) convertView.findViewById(R.id.img);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_remain_number = (TextView) convertView.findViewById(R.id.tv_remain_number);
            holder.tv_number = (TextView) convertView.findViewById(R.id.tv_number);
            holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
            holder.tv_point = (TextView) convertView.findViewById(R.id.tv_point);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final GoodsOrder goodsOrder=listGoodsOrders.get(position);
        holder.tv_order_number.setText("订单编号："+goodsOrder.getOrderNo());
        // Status 1 is awaiting shipment, with a remind button. Status 2 is awaiting receipt, with
        // a confirm button. Status 3 is finished. Any other value is shown as cancelled. Statuses
        // 3 and other both offer reorder.
        switch (goodsOrder.getStatus()){
            case 1:
                holder.tv_order_status.setText("待发货");
                holder.tv_reminder.setText("催单");
                break;
            case 2:
                holder.tv_order_status.setText("待收货");
                holder.tv_reminder.setText("确认收货");
                break;
            case 3:
                holder.tv_order_status.setText("已结束");
                holder.tv_reminder.setText("再来一单");
                break;
            default:
                holder.tv_order_status.setText("已取消");
                holder.tv_reminder.setText("再来一单");
                break;
        }
        holder.tv_time.setText(Utils.stampToTime(goodsOrder.getCreateTime()));

        List<InsGoods> listInsGoods=goodsOrder.getInsGoods();

        // Only the first goods entry is shown. With no entries, image, name, specs, price and
        // points are cleared, so a recycled row does not keep another order's values.
        if (listInsGoods!=null&&listInsGoods.size()>0){
            // The first entry's goods and specification must be non-null, because their fields are
            // read without checks.
            Goods goods=listInsGoods.get(0).getGoods();
            GoodsSpecification goodsSpecification=listInsGoods.get(0).getGoodsProduct();

            // With no images, an empty URI is still passed, so the loader rebinds this view
            // instead of leaving the previous row's picture.
            if (goods.getGoodsImages()!=null&&goods.getGoodsImages().size()>0){
                ImageLoader.getInstance().displayImage(goods.getGoodsImages().get(0).getImage(),holder.img, MyApplication.options());
            }else {
                ImageLoader.getInstance().displayImage("",holder.img, MyApplication.options());
            }

            holder.tv_name.setText(goods.getName());

            // Cleared first so that missing or empty specs leave the field blank on a recycled
            // row.
            holder.tv_remain_number.setText("");
            if (goodsSpecification.getSpecs()!=null&&goodsSpecification.getSpecs().length()>0){
                // The first and last characters are dropped and each value is kept, so
                // {"颜色":"红","尺寸":"L"} shows as 红,L. A part without a colon is kept whole, and a
                // value holding a comma is split apart.
                String zhengzhi=goodsSpecification.getSpecs().substring(1,goodsSpecification.getSpecs().length()-1);
                if (zhengzhi!=null&&zhengzhi.length()>0){
                    String[] vz=zhengzhi.split(",");
                    String[] vs=new String[vz.length];
                    for (int i = 0; i <vz.length ; i++) {
                        // The -1 limit keeps a trailing empty piece, so "a:" yields an empty value
                        // at index 1 instead of an out-of-range index.
                        vs[i]=vz[i].split(":", -1)[vz[i].contains(":") ? 1 : 0].replaceAll("\"","");
                    }
                    holder.tv_remain_number.setText(StringUtils.join(vs, ","));
                }
            }
            holder.tv_number.setText("x "+listInsGoods.get(0).getNum());
            // Only the exact string "0" hides the points label. INVISIBLE keeps its space in the
            // layout.
            if ("0".equals(listInsGoods.get(0).getOrderExtraPoints())){
                holder.tv_point.setVisibility(View.INVISIBLE);
            }else {
                holder.tv_point.setText("赠"+listInsGoods.get(0).getOrderExtraPoints()+"积分");
                holder.tv_point.setVisibility(View.VISIBLE);
            }

            // Goods type "2" is priced in points, so price and total use whole numbers and the
            // order's points. Type "4" gets the rebate badge and yuan amounts. Any other type
            // hides the badge and shows yuan.
            if ("2".equals(goods.getType())){
                holder.tv_type.setVisibility(View.VISIBLE);
                holder.tv_type.setBackground(context.getResources().getDrawable(R.mipmap.jifen_icon_bg));
                holder.tv_price.setText(Utils.getNoDecimal(goodsSpecification.getPrice())+" 积分");
                holder.tv_sum.setText(Utils.getNoDecimal(goodsOrder.getPoints())+" 积分");
            }else if ("4".equals(goods.getType())){
                holder.tv_price.setText(Utils.getDecimal(goodsSpecification.getPrice())+" 元");
                holder.tv_type.setVisibility(View.VISIBLE);
                holder.tv_type.setBackground(context.getResources().getDrawable(R.mipmap.fanli_icon_bg));
                holder.tv_sum.setText(Utils.getDecimal(goodsOrder.getAmount())+" 元");
            }else {
                holder.tv_type.setVisibility(View.GONE);
                holder.tv_price.setText(Utils.getDecimal(goodsSpecification.getPrice())+" 元");
                holder.tv_sum.setText(Utils.getDecimal(goodsOrder.getAmount())+" 元");
            }

        }else {
            // With no goods entries, every goods field is reset so the recycled row keeps nothing
            // from another order.
            ImageLoader.getInstance().displayImage("",holder.img, MyApplication.options());
            holder.tv_name.setText("");
            holder.tv_remain_number.setText("");
            holder.tv_number.setText("");
            holder.tv_point.setVisibility(View.INVISIBLE);
            holder.tv_type.setVisibility(View.GONE);
            holder.tv_price.setText("");
            holder.tv_sum.setText("");
        }



        // Set on every bind so the click reads this row's order and position. The status is read
        // again at click time.
        holder.tv_reminder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (operationOrderListener!=null){
                    switch (goodsOrder.getStatus()){
                        case 1:
                            // Remind and reorder pass the list position. Confirm receipt passes
                            // the order id.
                            operationOrderListener.CuiDan(position);
                            break;
                        case 2:
                                // A second tap within 2000 ms is dropped. The flag is cleared
                                // right after the callback, and a Handler on the clicking thread's
                                // looper restores it.
                                if (shouhuoEnabled){
                                    // getId must hold a decimal integer, or parseInt throws
                                    // NumberFormatException.
                                    operationOrderListener.Shouhuo(Integer.parseInt(goodsOrder.getId()));
                                    shouhuoEnabled=false;
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            shouhuoEnabled=true;
                                        }
                                    },2000);
                                }
                            break;
                        default:
                            operationOrderListener.Again(position);
                            break;
                    }
                }
            }
        });

        return convertView;
    }

    /**
     * Stores the given list reference and requests a full redraw.
     */
    public void setData(List<GoodsOrder> orderList){
        this.listGoodsOrders=orderList;
        notifyDataSetChanged();
    }

    class ViewHolder {
        private TextView tv_order_number;
        private TextView tv_order_status;
        private TextView tv_time;
        private TextView tv_sum;
        private TextView tv_reminder;
        private TextView tv_type;
        private ImageView img;
        private TextView tv_name;
        private TextView tv_remain_number;
        private TextView tv_number;
        private TextView tv_price;
        private TextView tv_point;
    }


    /**
     * CuiDan and Again receive list positions, while Shouhuo receives the parsed order id.
     */
    public interface OperationOrderListener{
        void CuiDan(int position);
        void Again(int position);
        void Shouhuo(int orderId);
    }

}
