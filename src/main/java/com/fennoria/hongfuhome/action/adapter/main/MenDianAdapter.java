/*
 * Fills a list of shops, with one row per Shop, and marks the row whose id equals the name given
 * to the constructor. Each row shows the icon, name, a read-only star rating, an official badge
 * and an address. Each row also shows a distance in metres, which becomes kilometres above 1000.
 * Rows reuse inflated views through the ViewHold tag.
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

public class MenDianAdapter extends BaseAdapter {
    /**
     * The list is held by reference, so changes made by the caller show only after a
     * notifyDataSetChanged.
     */
    private List<Shop> list;
    private Context context;
    private int index;
    /**
     * Id of the selected shop. It is compared with Shop.getId to choose the checked or unchecked
     * mark, and a null value leaves every row unchecked.
     */
    private String name;

    public MenDianAdapter(Context context, String name, List<Shop> list) {
        this.context = context;
        this.list = list;
        this.name = name;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows instead of failing.
        return list != null && list.size()>=1 ? list.size():0;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the Shop, so callers must read the list themselves.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHold viewHold;
        // A new row is inflated only when there is no recycled view. A recycled view carries its
        // ViewHold in the tag, so findViewById runs once per row view.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.men_dian_adapter, parent, false);
            viewHold = new ViewHold();
            viewHold.men_dian_adapter_img = (ImageView) convertView.findViewById(R.id.men_dian_adapter_img);
            viewHold.men_dian_adapter_title = (TextView) convertView.findViewById(R.id.men_dian_adapter_title);
            viewHold.men_dian_adapter_xuanze = (ImageView) convertView.findViewById(R.id.men_dian_adapter_xuanze);
            viewHold.men_dian_adapter_guanfang = (LinearLayout) convertView.findViewById(R.id.men_dian_adapter_guanfang);
            viewHold.main_fragment_news_count = (TextView) convertView.findViewById(R.id.main_fragment_news_count);
            viewHold.men_dian_adapter_startbar = (StarBar) convertView.findViewById(R.id.men_dian_adapter_startbar);
            viewHold.men_dian_adapter_dz = (TextView) convertView.findViewById(R.id.men_dian_adapter_dz);
            viewHold.men_dian_adapter_juli = (TextView) convertView.findViewById(R.id.men_dian_adapter_juli);
            convertView.setTag(viewHold);
        } else {
            viewHold = (ViewHold) convertView.getTag();
        }
        Shop entity = list.get(position);
        // Both branches set an image, so a recycled row never keeps the mark from another shop.
        if (name != null && name.equals(entity.getId())){
            viewHold.men_dian_adapter_xuanze.setImageResource(R.mipmap.user_xz_y);
        }else {
            viewHold.men_dian_adapter_xuanze.setImageResource(R.mipmap.user_xz_n);
        }
        ImageLoader.getInstance().displayImage(entity.getIcon(),viewHold.men_dian_adapter_img, MyApplication.options());
        viewHold.men_dian_adapter_title.setText(entity.getName());
        // The level string is parsed as the star value, and an empty or null level shows zero
        // stars.
        viewHold.men_dian_adapter_startbar.setStarMark(TextUtils.isEmpty(entity.getLevel()) ? 0 : Float.parseFloat(entity.getLevel()));
        viewHold.men_dian_adapter_startbar.setmClickable(false);
        //isOfficial	int	1官方；其他外部
        if (entity.getIsOfficial() != null && entity.getIsOfficial() == 1){
            viewHold.men_dian_adapter_guanfang.setVisibility(View.VISIBLE);
            viewHold.main_fragment_news_count.setText("官");
        }else {
            viewHold.men_dian_adapter_guanfang.setVisibility(View.GONE);
        }
        viewHold.men_dian_adapter_dz.setText(entity.getAddress());
        // Distance is in metres. For example, "2500" is over 1000, so it becomes 2.5 and is shown
        // through Utils.getDecimal with a "km" suffix. "800" is shown as "800m", and null is shown
        // as "0m".
        if (! Utils.isEmpty(entity.getDistance()) && Float.parseFloat(entity.getDistance())>1000){
            float dis = Float.parseFloat(entity.getDistance())/1000;
            viewHold.men_dian_adapter_juli.setText(Utils.getDecimal(dis)+"km");
        }else if (entity.getDistance() != null){
            viewHold.men_dian_adapter_juli.setText(entity.getDistance()+"m");
        }else {
            viewHold.men_dian_adapter_juli.setText("0m");
        }
        return convertView;
    }
    class ViewHold {
        ImageView men_dian_adapter_img;
        TextView men_dian_adapter_title;
        ImageView men_dian_adapter_xuanze;
        LinearLayout men_dian_adapter_guanfang;
        TextView main_fragment_news_count;
        StarBar men_dian_adapter_startbar;
        TextView men_dian_adapter_dz;
        TextView men_dian_adapter_juli;

    }
    public void setIndex(int index) {
        this.index = index;
        this.notifyDataSetChanged();
    }
}
