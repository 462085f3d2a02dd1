/*
 * Renders one of four home-page lists of offers, activities or hot-sale goods into
 * main_fragment_todaysdeala_dapter rows, chosen by the type passed to the constructor. The list
 * arrives as a plain Object. getCount casts it to the ArrayList kind matching type and stores the
 * result in a typed field, and getView reads only that field. getCount must therefore run before
 * any getView, which is the order a ListView or GridView uses. All rows share one ViewHold, and
 * each type branch sets the visibility of the views it uses because a recycled row may carry state
 * from an earlier bind.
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
import com.fennoria.hongfuhome.entity.result.HomePageData;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class TodaysDealAdapter extends BaseAdapter {

    private Context context;

    /**
     * This is the raw list from the constructor. Its real element type depends on type and is
     * fixed only by the casts in getCount.
     */
    private Object list;
    /**
     * These are typed views of list, filled in by getCount: saleList for types 1 and 4,
     * activityList for type 2 and hotList for type 3. The other fields stay null.
     */
    private ArrayList<HomePageData.LimitTimeSpecialOfferGoods> saleList;
    private ArrayList<HomePageData.RecommendActivity> activityList;
    private ArrayList<HomePageData.HotSaleGoods> hotList;

    /**
     * Selects both the data kind and the binding branch. Only 1, 2, 3 and 4 are handled; any other
     * value gives a count of 0, and getView leaves the row unbound.
     */
    private int type = 1;

    public TodaysDealAdapter(Context context, int type, Object list) {
        this.context = context;
        this.type = type;
        this.list = list;
    }

    @Override
    public int getCount() {

        int count = 0;
        // The casts are unchecked. A list that is not an ArrayList throws ClassCastException here,
        // while a wrong element type fails only later, when getView calls a getter. A null list
        // throws NullPointerException at size().
        switch (type) {
            case 1:
                saleList = (ArrayList<HomePageData.LimitTimeSpecialOfferGoods>) list;
                count = saleList.size();
                break;
            case 2:
                activityList = (ArrayList<HomePageData.RecommendActivity>) list;
                count = activityList.size();
                break;
            case 3:
                hotList = (ArrayList<HomePageData.HotSaleGoods>) list;
                count = hotList.size();
                break;
            case 4:
                // Type 4 reports at most 6 rows.
                saleList = (ArrayList<HomePageData.LimitTimeSpecialOfferGoods>) list;
                // For example, 10 offers give 6 rows, while 4 offers give 4 rows.
                count = Math.min(6, saleList.size());
                break;

        }
        return count;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHold hold;
        // A row is inflated only when none is offered for reuse. All nine child views are cached,
        // whichever type is shown.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.main_fragment_todaysdeala_dapter, parent,
                    false);
            hold = new ViewHold();
            hold.img = (ImageView) convertView.findViewById(R.id.img);
            hold.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            hold.tv_count = (TextView) convertView.findViewById(R.id.tv_count);
            hold.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
            hold.todays_deala_adapter_buy = (TextView) convertView.findViewById(R.id.todays_deala_adapter_buy);
            hold.todays_deala_adapter_xiaoliang = (TextView) convertView.findViewById(R.id
                    .todays_deala_adapter_xiaoliang);
            hold.tv_price_type = (TextView) convertView.findViewById(R.id.tv_price_type);
            hold.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
            hold.tv_point = (TextView) convertView.findViewById(R.id.tv_point);

            convertView.setTag(hold);
        } else {
            hold = (ViewHold) convertView.getTag();
        }


        switch (type) {
            case 1:// 限时特价

                // Type 1 rows always hide the points label and the sales label, and show the buy
                // button with the text 立即抢购.
                hold.tv_point.setVisibility(View.GONE);
                ImageLoader.getInstance().displayImage(saleList.get(position).getIcon(), hold.img, MyApplication
                        .options());
                hold.tv_title.setText(saleList.get(position).getTitle() + "");


                // The remaining stock is appended, exactly as returned, to the 剩余数量 label.
                hold.tv_count.setText("剩余数量：" + saleList.get(position).getCount());
                hold.todays_deala_adapter_buy.setVisibility(View.VISIBLE);
                hold.todays_deala_adapter_xiaoliang.setVisibility(View.GONE);
                hold.todays_deala_adapter_buy.setText("立即抢购");

                // 2 积分 4 纯返利
                if (saleList.get(position).getType() != null && saleList.get(position).getType() == 2) {
                    hold.tv_price.setText(Utils.getNoDecimal(saleList.get(position).getPrice() + ""));

                    hold.tv_price_type.setText("积分");
                    hold.tv_type.setVisibility(View.VISIBLE);
                    hold.tv_type.setBackground(context.getResources().getDrawable(R.mipmap.jifen_icon_bg));

                } else if (saleList.get(position).getType() != null && saleList.get(position).getType() == 4) {

                    hold.tv_price.setText(Utils.getDecimal(saleList.get(position).getPrice() + ""));

                    hold.tv_price_type.setText("元");
                    hold.tv_type.setVisibility(View.VISIBLE);
                    hold.tv_type.setBackground(context.getResources().getDrawable(R.mipmap.fanli_icon_bg));

                } else {
                    // Any type other than 2 or 4, including null, formats the price with
                    // Utils.getDecimal, labels it 元 and hides the badge.
                    hold.tv_price.setText(Utils.getDecimal(saleList.get(position).getPrice() + ""));
                    hold.tv_price_type.setText("元");
                    hold.tv_type.setVisibility(View.GONE);
                }

                break;
            case 2:// 推荐活动

                hold.tv_point.setVisibility(View.GONE);
                ImageLoader.getInstance().displayImage(activityList.get(position).getIcon(), hold.img, MyApplication
                        .options());
                hold.tv_title.setText(activityList.get(position).getTitle() + "");
                // The count line is reused here for the activity's time and address, separated by
                // two spaces.
                hold.tv_count.setText(activityList.get(position).getTime() + "  " + activityList.get(position)
                        .getAddress());
                // The price string is parsed as a float. Above 0 it is formatted and its unit
                // label shown; 0 or below shows 免费 and hides the label, e.g. 0.00 gives 免费. A null
                // or non-numeric price throws.
                if (Float.parseFloat(activityList.get(position).getPrice()) > 0) {
                    hold.tv_price.setText(Utils.getDecimal(activityList.get(position).getPrice()) + "");
                    hold.tv_price_type.setVisibility(View.VISIBLE);
                } else {
                    hold.tv_price.setText("免费");
                    hold.tv_price_type.setVisibility(View.GONE);
                }
                // Activity rows show neither the buy button nor the sales label.
                hold.todays_deala_adapter_buy.setVisibility(View.GONE);
                hold.todays_deala_adapter_xiaoliang.setVisibility(View.GONE);
                break;
            case 3://  热销商品
                ImageLoader.getInstance().displayImage(hotList.get(position).getIcon(), hold.img, MyApplication
                        .options());
                hold.tv_title.setText(hotList.get(position).getTitle() + "");

                // For hot-sale goods the count line holds the unit text instead of a remaining
                // stock.
                hold.tv_count.setText(hotList.get(position).getUnit());

                // Only a count equal to the string 0 hides the sales label. Any other value shows
                // the label with the count appended after 销量：.
                if ("0".equals(hotList.get(position).getCount())) {

                    hold.todays_deala_adapter_xiaoliang.setVisibility(View.GONE);
                } else {

                    hold.todays_deala_adapter_xiaoliang.setVisibility(View.VISIBLE);
                    hold.todays_deala_adapter_xiaoliang.setText("销量：" + hotList.get(position).getCount());
                }

                // Hot-sale rows keep the buy button hidden, whatever its text.
                hold.todays_deala_adapter_buy.setText("报名参加");
                hold.todays_deala_adapter_buy.setVisibility(View.GONE);

                // A null, empty or 0 send-points value hides the points label. Otherwise the value
                // is shown, e.g. 50 gives 赠50积分.
                if (TextUtils.isEmpty(hotList.get(position).getSendPoints()) || "0".equals(hotList.get(position)
                        .getSendPoints())) {
                    hold.tv_point.setVisibility(View.GONE);
                } else {
                    hold.tv_point.setVisibility(View.VISIBLE);
                    hold.tv_point.setText("赠" + hotList.get(position).getSendPoints() + "积分");
                }

                // 2 积分 4 纯返利
                if (hotList.get(position).getType() != null && hotList.get(position).getType() == 2) {
                    hold.tv_price_type.setText("积分");
                    hold.tv_price.setText(Utils.getNoDecimal(hotList.get(position).getPrice() + ""));

                    hold.tv_type.setVisibility(View.VISIBLE);
                    hold.tv_type.setBackground(context.getResources().getDrawable(R.mipmap.jifen_icon_bg));

                } else if (hotList.get(position).getType() != null && hotList.get(position).getType() == 4) {
                    hold.tv_price_type.setText("元");
                    hold.tv_price.setText(Utils.getDecimal(hotList.get(position).getPrice() + ""));

                    hold.tv_type.setVisibility(View.VISIBLE);
                    hold.tv_type.setBackground(context.getResources().getDrawable(R.mipmap.fanli_icon_bg));
                } else {

                    // This follows the same price rule as type 1. Type 2 uses 积分 with
                    // getNoDecimal, while 4 and every other value use 元 with getDecimal. Only 2
                    // and 4 show the badge.
                    hold.tv_price_type.setText("元");
                    hold.tv_price.setText(Utils.getDecimal(hotList.get(position).getPrice() + ""));
                    hold.tv_type.setVisibility(View.GONE);
                }

                break;
            case 4:// 固定 6 条


                // Type 4 binds the same offer fields as type 1 from saleList. Its row count is
                // capped in getCount.
                hold.tv_point.setVisibility(View.GONE);
                ImageLoader.getInstance().displayImage(saleList.get(position).getIcon(), hold.img, MyApplication
                        .options());
                hold.tv_title.setText(saleList.get(position).getTitle() + "");


                hold.tv_count.setText("剩余数量：" + saleList.get(position).getCount());
                // Type 2 formats the price with Utils.getNoDecimal and any other type uses
                // Utils.getDecimal. Only types 2 and 4 make the badge visible, each with its own
                // background.
                if (saleList.get(position).getType() != null && saleList.get(position).getType() == 2) {
                    hold.tv_price.setText(Utils.getNoDecimal(saleList.get(position).getPrice() + ""));
                    hold.tv_type.setVisibility(View.VISIBLE);
                    hold.tv_type.setBackground(context.getResources().getDrawable(R.mipmap.jifen_icon_bg));
                } else if (saleList.get(position).getType() != null && saleList.get(position).getType() == 4) {
                    hold.tv_type.setVisibility(View.VISIBLE);
                    hold.tv_type.setBackground(context.getResources().getDrawable(R.mipmap.fanli_icon_bg));
                    hold.tv_price.setText(Utils.getDecimal(saleList.get(position).getPrice() + ""));
                } else {
                    hold.tv_price.setText(Utils.getDecimal(saleList.get(position).getPrice() + ""));
                    hold.tv_type.setVisibility(View.GONE);
                }

                hold.todays_deala_adapter_buy.setVisibility(View.VISIBLE);
                hold.todays_deala_adapter_xiaoliang.setVisibility(View.GONE);
                hold.todays_deala_adapter_buy.setText("立即抢购");
                break;
        }


        return convertView;
    }

    /**
     * One holder serves every type, and each switch branch decides which of these views are
     * visible.
     */
    class ViewHold {
        ImageView img;
        TextView tv_title, tv_count, tv_price, todays_deala_adapter_buy, todays_deala_adapter_xiaoliang,
                tv_price_type, tv_type, tv_point;
    }


}
