/*
 * Grid adapter for the points mall. Each cell is reused through a ViewHolder and shows the first
 * goods image through the shared ImageLoader with MyApplication's display options, then the name,
 * then the price. Type "2" goods show Utils.getNoDecimal followed by "积分"; all other goods show
 * Utils.getDecimal followed by "元".
 */
package com.fennoria.hongfuhome.action.adapter.my;

import android.content.Context;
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

/**
 * Grid cells of the points mall: picture, name and price (points for type "2" goods, yuan for the
 * others).
 */
public class IntegralActivityAdapter extends BaseAdapter {
    private Context context;
    private List<Goods> listGoods;

    public IntegralActivityAdapter(Context context, List<Goods> listGoods) {
        this.context = context;
        this.listGoods = listGoods;
    }

    @Override
    public int getCount() {
        // A null list shows an empty grid. getItem and getView are only called for positions below
        // this count.
        return listGoods == null ? 0 : listGoods.size();
    }

    @Override
    public Object getItem(int position) {
        return listGoods.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_integral_goods, parent, false);
            holder = new ViewHolder();
            holder.img_goods = (ImageView) convertView.findViewById(R.id.img_goods);
            holder.tv_goods_name = (TextView) convertView.findViewById(R.id.tv_goods_name);
            holder.tv_goods_price = (TextView) convertView.findViewById(R.id.tv_goods_price);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Goods goods = listGoods.get(position);
        // Only the first image is used. A null or empty image list gives the URI "" rather than
        // null.
        String image = goods.getGoodsImages() != null && goods.getGoodsImages().size() > 0 ? goods.getGoodsImages().get(0).getImage() : "";
        ImageLoader.getInstance().displayImage(image, holder.img_goods, MyApplication.options());
        holder.tv_goods_name.setText(goods.getName());
        // The constant comes first so a null type does not throw; null, "1" or any type other than
        // "2" takes the yuan branch.
        if ("2".equals(goods.getType())) {
            holder.tv_goods_price.setText(Utils.getNoDecimal(goods.getPrice()) + "积分");
        } else {
            holder.tv_goods_price.setText(Utils.getDecimal(goods.getPrice()) + "元");
        }
        return convertView;
    }

    /**
     * Holds the cell's views so they are looked up only when a cell is inflated.
     */
    class ViewHolder {
        ImageView img_goods;
        TextView tv_goods_name;
        TextView tv_goods_price;
    }
}
