/*
 * Lists Shop entries with icon, name, star level, an official marker, address and distance. The
 * row whose shop id equals name gets the selected mark. Each bind sets both states of every view
 * so recycled rows are fully reset. getCount returns 0 for a null or empty list, so getView is
 * never asked to read from a null list.
 */
package com.fennoria.hongfuhome.action.adapter.main;

import android.text.TextUtils;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennoria.hongfuhome.R;
import com.fennoria.hongfuhome.action.application.MyApplication;
import com.fennoria.hongfuhome.action.util.Utils;
import com.fennoria.hongfuhome.action.view.startview.StarBar;
import com.fennoria.hongfuhome.entity.result.Shop;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ShopListAdapter extends BaseAdapter {

    private Context context;
    /**
     * Id of the shop to mark as selected; null marks no row.
     */
    private String name;
    private List<Shop> listShops;
    private int index;

    public ShopListAdapter(Context context, String name, List<Shop> list) {
        this.context = context;
        this.name = name;
        this.listShops = list;
    }

    @Override
    public int getCount() {
        // A null list and an empty list both give zero rows.
        return (null == listShops || listShops.size() < 1) ? 0 : listShops.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {

        ViewHolder viewHolder;
        if (null == view) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_shop_list, viewGroup, false);
            viewHolder.men_dian_adapter_img = (ImageView) view.findViewById(R.id.img_shop);
            viewHolder.men_dian_adapter_title = (TextView) view.findViewById(R.id.tv_shop_name);
            viewHolder.img_is_selected = (ImageView) view.findViewById(R.id.img_is_selected);
            viewHolder.men_dian_adapter_guanfang = (LinearLayout) view.findViewById(R.id.men_dian_adapter_guanfang);
            viewHolder.main_fragment_news_count = (TextView) view.findViewById(R.id.main_fragment_news_count);
            viewHolder.starbar = (StarBar) view.findViewById(R.id.starbar);
            viewHolder.tv_address = (TextView) view.findViewById(R.id.tv_address);
            viewHolder.tv_distance = (TextView) view.findViewById(R.id.tv_distance);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        Shop entity = listShops.get(position);
        // Both images are set explicitly so a recycled row loses an earlier selection mark.
        if (name != null && name.equals(entity.getId())) {
            viewHolder.img_is_selected.setImageResource(R.mipmap.user_xz_y);
        } else {
            viewHolder.img_is_selected.setImageResource(R.mipmap.user_xz_n);
        }
        ImageLoader.getInstance().displayImage(entity.getIcon(), viewHolder.men_dian_adapter_img, MyApplication.options());
        viewHolder.men_dian_adapter_title.setText(entity.getName());
        // An empty or null level gives zero stars; any other value must parse as a float.
        viewHolder.starbar.setStarMark(TextUtils.isEmpty(entity.getLevel()) ? 0 : Float.parseFloat(entity.getLevel()));
        // Stars only display the level and do not respond to touches.
        viewHolder.starbar.setmClickable(false);
        // getIsOfficial returns an object that may be null; only a value of exactly 1 shows the
        // marker.
        if (entity.getIsOfficial() != null && entity.getIsOfficial() == 1) {
            viewHolder.men_dian_adapter_guanfang.setVisibility(View.VISIBLE);
            viewHolder.main_fragment_news_count.setText("官");
        } else {
            viewHolder.men_dian_adapter_guanfang.setVisibility(View.GONE);
        }
        viewHolder.tv_address.setText(entity.getAddress());
        // Values above 1000 are divided by 1000 and shown with a km suffix. For example "2350"
        // gives 2.35, formatted by Utils.getDecimal. Any other non-null value is shown as is with
        // an m suffix, so "1000" shows as 1000m, and null shows 0m.
        if (!Utils.isEmpty(entity.getDistance()) && Float.parseFloat(entity.getDistance()) > 1000) {
            float dis = Float.parseFloat(entity.getDistance()) / 1000;
            viewHolder.tv_distance.setText(Utils.getDecimal(dis) + "km");
        } else if (entity.getDistance() != null) {
            viewHolder.tv_distance.setText(entity.getDistance() + "m");
        } else {
            viewHolder.tv_distance.setText("0m");
        }
        return view;
    }

    class ViewHolder {

        ImageView men_dian_adapter_img;
        TextView men_dian_adapter_title;
        ImageView img_is_selected;
        LinearLayout men_dian_adapter_guanfang;
        TextView main_fragment_news_count;
        StarBar starbar;
        TextView tv_address;
        TextView tv_distance;
    }

    /**
     * Stores the index and asks the list view to redraw every row.
     */
    public void setIndex(int index) {
        this.index = index;
        this.notifyDataSetChanged();
    }
}
