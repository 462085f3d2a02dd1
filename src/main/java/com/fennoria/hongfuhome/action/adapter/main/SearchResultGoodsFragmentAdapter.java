/*
 * Shows search results from a list of Goods, reusing row views through a ViewHolder tag. getView
 * loads the first goods image with the shared ImageLoader and fills the title, review percentage,
 * sales count and gift points. It then shows the special-price badge and chooses the price unit
 * and type badge from the type string. Each branch sets visibility as well as text, so recycled
 * rows do not carry over state from an earlier item.
 */
package com.fennoria.hongfuhome.action.adapter.main;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennoria.hongfuhome.R;
import com.fennoria.hongfuhome.action.application.MyApplication;
import com.fennoria.hongfuhome.action.util.Utils;
import com.fennoria.hongfuhome.entity.result.Goods;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class SearchResultGoodsFragmentAdapter extends BaseAdapter {

    private Context context;
    private String name;
    /**
     * Read by getCount and getView without a null check, so it must not be null.
     */
    private List<Goods> goodItemList;

    public SearchResultGoodsFragmentAdapter(Context context, String name, List<Goods>goodItemList) {
        this.context = context;
        this.name=name;
        this.goodItemList=goodItemList;
    }

    @Override
    public int getCount() {
        return goodItemList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the Goods.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder = null;
        if (null == view) {
            view = LayoutInflater.from(context).inflate(
                    R.layout.search_result_goods_fragment_adapter, viewGroup, false);
            viewHolder = new ViewHolder();
            viewHolder.tv_title= (TextView)view.findViewById(R.id.tv_title);
            viewHolder.tv_good_evaluate_rate=(TextView)view.findViewById(R.id.tv_good_evaluate_rate);
            viewHolder.tv_count=(TextView)view.findViewById(R.id.tv_count);
            viewHolder.tv_price=(TextView)view.findViewById(R.id.tv_price);
            viewHolder.tv_sales_count=(TextView)view.findViewById(R.id.tv_sales_count);
            viewHolder.tv_goods_type=(TextView)view.findViewById(R.id.tv_goods_type);
            viewHolder.tv_price_type=(TextView)view.findViewById(R.id.tv_price_type);
            viewHolder.tv_point=(TextView)view.findViewById(R.id.tv_point);
            viewHolder.tv_is_special_price=(TextView)view.findViewById(R.id.tv_is_special_price);
            viewHolder.img= (ImageView)view.findViewById(R.id.img);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        Goods goods=goodItemList.get(position);
        // An item with no images still calls the loader with an empty URI, so the row is handled
        // for this item instead of keeping the last call's image.
        if(goods.getGoodsImages()!=null && goods.getGoodsImages().size()>0){
            ImageLoader.getInstance().displayImage(goods.getGoodsImages().get(0).getImage(), viewHolder.img, MyApplication.options());
        }else{
            ImageLoader.getInstance().displayImage("", viewHolder.img, MyApplication.options());
        }
        viewHolder.tv_title.setText(goods.getName());
        viewHolder.tv_good_evaluate_rate.setText("好评"+goods.getReview()+"%");
        // Cleared on every bind, so this view never shows goods data.
        viewHolder.tv_count.setText("");
        // Only the exact string "0" hides the sales line; any other value, including null or
        // empty, keeps it visible with the raw value appended.
        if("0".equals(goods.getSoldCount())){
            viewHolder.tv_sales_count.setVisibility(View.GONE);
        }else{
            viewHolder.tv_sales_count.setVisibility(View.VISIBLE);
            viewHolder.tv_sales_count.setText("销量："+goods.getSoldCount());
        }
        // Points are removed from the layout with GONE when null, empty or "0". A value such as
        // "20" is shown between the fixed prefix and suffix.
        if(TextUtils.isEmpty(goods.getSendPoints()) || "0".equals(goods.getSendPoints())){
            viewHolder.tv_point.setVisibility(View.GONE);
        }else{
            viewHolder.tv_point.setVisibility(View.VISIBLE);
            viewHolder.tv_point.setText("赠"+goods.getSendPoints()+"积分");
        }
        // Only "1" shows the badge. Any other value, null included, hides it.
        if(!"1".equals(goods.getIsSpecialPrice())){
            viewHolder.tv_is_special_price.setVisibility(View.GONE);
        }else{
            viewHolder.tv_is_special_price.setVisibility(View.VISIBLE);
        }
        // The type is null-checked. "2" shows the jifen_icon_bg badge and a price with no decimals
        // under the points unit. "4" shows the fanli_icon_bg badge with a decimal price. Anything
        // else, null included, hides the badge and shows a decimal price.
        if (goods.getType()!= null && goods.getType().equals("2")) {
            viewHolder.tv_goods_type.setVisibility(View.VISIBLE);
            // The background is set again on every bind because a recycled row may carry the other
            // badge.
            viewHolder.tv_goods_type.setBackground(context.getResources().getDrawable(
                    R.mipmap.jifen_icon_bg));
            viewHolder.tv_price_type.setText("积分");
            // The price and its unit go into separate views here, so both must be set in every
            // branch.
            viewHolder.tv_price.setText(Utils.getNoDecimal(goods.getPrice()));
        } else if(goods.getType()!= null && goods.getType().equals("4")){
            viewHolder.tv_goods_type.setVisibility(View.VISIBLE);
            viewHolder.tv_goods_type.setBackground(context.getResources().getDrawable(
                    R.mipmap.fanli_icon_bg));
            viewHolder.tv_price_type.setText("元");
            viewHolder.tv_price.setText(Utils.getDecimal(goods.getPrice()));
        } else {
            viewHolder.tv_goods_type.setVisibility(View.GONE);
            viewHolder.tv_price_type.setText("元");
            viewHolder.tv_price.setText(Utils.getDecimal(goods.getPrice()));
        }
        return view;
    }

    /**
     * Caches the child views of one inflated row.
     */
    class ViewHolder{
        TextView tv_title;
        TextView tv_good_evaluate_rate;
        TextView tv_count;
        TextView tv_price;
        TextView tv_sales_count;
        TextView tv_goods_type;
        TextView tv_price_type;
        TextView tv_point;
        TextView tv_is_special_price;
        ImageView img;
    }
}
