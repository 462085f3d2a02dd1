/*
 * Feeds a list of shop search results, one row per Shop: the shop's icon loaded through the
 * Universal Image Loader, its name, a read-only star rating, an official badge, its address and
 * its distance. Each row's child views are looked up once and kept in a ViewHold stored in the
 * row's tag, so recycled rows skip the lookups. setData swaps the backing list and asks the list
 * to redraw.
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

public class SearchResultBusinessFragmentAdapter extends BaseAdapter {
    private Context context;
    private List<Shop> list;
    private  String name;

    public SearchResultBusinessFragmentAdapter(Context context, String name, List<Shop> list) {
        this.context = context;
        this.list = list;
        this.name = name;
    }

    /**
     * Returns 0 for a null or empty list, so the list asks for no rows and getView never reaches
     * list.get on a missing list.
     */
    public int getCount() {
        if (list == null || list.size() < 1) {
            return 0;
        }
        return list.size();
    }

    /**
     * Returns the position itself rather than the Shop, so a caller needing the shop reads it from
     * the list it supplied.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Views are inflated and looked up only when no recycled view is passed in. On reuse every
     * field below is set again, because a recycled row would otherwise keep another shop's values.
     */
    public View getView(final int i, View convertView, ViewGroup parent) {
        final ViewHold hold;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.search_result_business_fragment_adapter, parent, false);
            hold = new ViewHold();
            hold.search_result_business_fragment_adapter_img = (ImageView) convertView.findViewById(R.id.search_result_business_fragment_adapter_img);
            hold.search_result_business_fragment_adapter_title = (TextView) convertView.findViewById(R.id.search_result_business_fragment_adapter_title);
            hold.search_result_business_fragment_adapter_startbar = (StarBar) convertView.findViewById(R.id.search_result_business_fragment_adapter_startbar);
            hold.main_fragment_news_count_lin = (LinearLayout) convertView.findViewById(R.id.main_fragment_news_count_lin);
            hold.main_fragment_news_count = (TextView) convertView.findViewById(R.id.main_fragment_news_count);
            hold.search_result_business_fragment_adapter_dz = (TextView) convertView.findViewById(R.id.search_result_business_fragment_adapter_dz);
            hold.search_result_business_fragment_adapter_xiaoliang = (TextView) convertView.findViewById(R.id.search_result_business_fragment_adapter_xiaoliang);

            convertView.setTag(hold);
        } else {
            hold = (ViewHold) convertView.getTag();
        }
        Shop shop = list.get(i);
        ImageLoader.getInstance().displayImage(shop.getIcon(), hold.search_result_business_fragment_adapter_img, MyApplication.options());
        hold.search_result_business_fragment_adapter_title.setText(shop.getName());
        // An empty level gives zero stars; otherwise the level must parse as a float, e.g. "4.5"
        // passes 4.5, or parseFloat throws.
        hold.search_result_business_fragment_adapter_startbar.setStarMark(TextUtils.isEmpty(shop.getLevel()) ? 0 : Float.parseFloat(shop.getLevel()));
        // Set on every bind so the rating stays display-only.
        hold.search_result_business_fragment_adapter_startbar.setmClickable(false);
        // A null flag counts as not official and only the value 1 shows the badge; GONE also
        // removes the badge's space from the row.
        if (shop.getIsOfficial() != null && shop.getIsOfficial() == 1) {
            hold.main_fragment_news_count_lin.setVisibility(View.VISIBLE);
            hold.main_fragment_news_count.setText("官");
        } else {
            hold.main_fragment_news_count_lin.setVisibility(View.GONE);
        }
        hold.search_result_business_fragment_adapter_dz.setText(shop.getAddress());
        // Distance is a string in metres: above 1000 it is divided by 1000 and shown in km, e.g.
        // "2500" hands 2.5 to Utils.getDecimal and appends "km"; 1000 or less is shown as the raw
        // text plus "m".
        if (!Utils.isEmpty(shop.getDistance()) && Float.parseFloat(shop.getDistance()) > 1000) {
            float ndistance = Float.parseFloat(shop.getDistance()) / 1000f;
            hold.search_result_business_fragment_adapter_xiaoliang.setText(Utils.getDecimal(ndistance) + "km");
        } else {
            if (shop.getDistance() != null) {
                hold.search_result_business_fragment_adapter_xiaoliang.setText(shop.getDistance() + "m");
            } else {
                // A null distance prints as "0m" instead of "nullm".
                hold.search_result_business_fragment_adapter_xiaoliang.setText("0m");
            }
        }
        return convertView;
    }

    /**
     * The new list may be null, since getCount checks for that.
     */
    public void setData(List<Shop> data) {
        list = data;
        notifyDataSetChanged();
    }


    /**
     * Child views of one row, looked up once per inflated row.
     */
    class ViewHold {
        ImageView search_result_business_fragment_adapter_img;
        TextView search_result_business_fragment_adapter_title;
        StarBar search_result_business_fragment_adapter_startbar;
        LinearLayout main_fragment_news_count_lin;
        TextView main_fragment_news_count;
        TextView search_result_business_fragment_adapter_dz;
        TextView search_result_business_fragment_adapter_xiaoliang;

    }
}
