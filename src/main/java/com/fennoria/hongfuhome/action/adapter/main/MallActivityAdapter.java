/*
 * Shows a list of Goods as rows, inflating a row layout only when no recycled view is given and
 * caching its child views in a ViewHold stored as the view's tag. For each position, getView loads
 * the item's first image through the shared ImageLoader. It then fills the name, review
 * percentage, sold count and points, and picks the price unit and type badge from the item's type
 * string. setData swaps in a new list and asks the list view to redraw. getCount calls size on the
 * held list, so the list given to the constructor or to setData must not be null.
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

public class MallActivityAdapter extends BaseAdapter {

    private Context context;
    private List<Goods> infoList;

    public MallActivityAdapter(Context context, List<Goods> infoList2) {
        this.context = context;
        this.infoList = infoList2;
    }

    @Override
    public int getCount() {
        return infoList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position boxed as an Integer, not the Goods, so callers that need the item
        // must read it from their own list.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHold viewHold = null;
        // A null view means a new row; otherwise the holder tagged on the recycled row is reused,
        // so findViewById runs once per inflated row.
        if (null == view) {
            view = LayoutInflater.from(context).inflate(
                    R.layout.mall_activity_dapter, viewGroup, false);
            viewHold = new ViewHold();
            viewHold.mall_activity_adapter_img = (ImageView) view.findViewById(R.id.mall_activity_adapter_img);
            viewHold.mall_activity_adapter_title = (TextView) view.findViewById(R.id.mall_activity_adapter_title);
            viewHold.mall_activity_adapter_title_type = (TextView) view.findViewById(R.id.mall_activity_adapter_title_type);
            viewHold.mall_activity_adapter_title_pj = (TextView) view.findViewById(R.id.mall_activity_adapter_title_pj);
            viewHold.mall_activity_adapter_money = (TextView)view.findViewById(R.id.mall_activity_adapter_money);
            viewHold.mall_activity_adapter_buy = (TextView)view.findViewById(R.id.mall_activity_adapter_buy);
            viewHold.mall_activity_adapter_xiaoliang = (TextView)view.findViewById(R.id.mall_activity_adapter_xiaoliang);
            viewHold.mall_activity_adapter_isSpecialPrice = view.findViewById(R.id.mall_activity_adapter_isSpecialPrice);
            viewHold.tv_point = view.findViewById(R.id.tv_point);
            view.setTag(viewHold);
        } else {
            viewHold = (ViewHold) view.getTag();
        }
        Goods entity = infoList.get(position);
        // Only the first image of the item is shown. With a null or empty image list the loader is
        // still called with an empty URI, so it handles this row for this item instead of skipping
        // the call.
        if (entity.getGoodsImages() != null && entity.getGoodsImages().size() > 0) {
            ImageLoader.getInstance().displayImage(entity.getGoodsImages().get(0).getImage(), viewHold.mall_activity_adapter_img, MyApplication.options());
        } else {
            ImageLoader.getInstance().displayImage("", viewHold.mall_activity_adapter_img, MyApplication.options());
        }
        viewHold.mall_activity_adapter_title.setText(entity.getName());
        // The buy view is filled but always hidden, and the sales view is always made visible
        // again, because a recycled row may hold either state.
        viewHold.mall_activity_adapter_buy.setText("报名参加");
        viewHold.mall_activity_adapter_buy.setVisibility(View.GONE);
        viewHold.mall_activity_adapter_xiaoliang.setVisibility(View.VISIBLE);
        // Points are hidden with INVISIBLE, which keeps their layout space, when the value is
        // null, empty or exactly "0". A value such as "50" is shown between the fixed prefix and
        // suffix.
        if (TextUtils.isEmpty(entity.getSendPoints()) || "0".equals(entity.getSendPoints())) {
            viewHold.tv_point.setVisibility(View.INVISIBLE);
        } else {
            viewHold.tv_point.setVisibility(View.VISIBLE);
            viewHold.tv_point.setText("赠" + entity.getSendPoints() + "积分");
        }
        // getSoldCount must hold an integer string here, because it goes straight to
        // Integer.parseInt. For example "12" shows the label followed by 12, while "0" writes a
        // run of spaces so the line keeps its height.
        if(Integer.parseInt(entity.getSoldCount())>0){
            viewHold.mall_activity_adapter_xiaoliang.setText("销量：" + entity.getSoldCount());
        }else{
            viewHold.mall_activity_adapter_xiaoliang.setText("            ");
        }
        viewHold.mall_activity_adapter_title_pj.setText("好评 " + entity.getReview() + "%");
        // Default price text, which each type branch below sets again; a type outside "1" to "4"
        // keeps this text.
        viewHold.mall_activity_adapter_money.setText(Utils.getDecimal(entity.getPrice()) + "元");
        // getType must not be null here, since equals is called on it. "1" and "3" hide the badge,
        // "2" shows the jifen_icon_bg badge and formats the price with no decimals, and "4" shows
        // the fanli_icon_bg badge. Any other type leaves the badge as the recycled row last had
        // it.
        if (entity.getType().equals("1")) {
            viewHold.mall_activity_adapter_money.setText(Utils.getDecimal(entity.getPrice()) + "元");
            viewHold.mall_activity_adapter_title_type.setVisibility(View.GONE);
        } else if (entity.getType().equals("2")) {
            viewHold.mall_activity_adapter_title_type.setBackground(context.getResources().getDrawable(R.mipmap.jifen_icon_bg));
            viewHold.mall_activity_adapter_title_type.setVisibility(View.VISIBLE);
            // The text is cleared so the badge shows only its drawable.
            viewHold.mall_activity_adapter_title_type.setText("");
            viewHold.mall_activity_adapter_money.setText(Utils.getNoDecimal(entity.getPrice()) + "积分");
        } else if (entity.getType().equals("3")) {
            viewHold.mall_activity_adapter_title_type.setBackgroundColor(context.getResources().getColor(R.color.greens));
            viewHold.mall_activity_adapter_money.setText(Utils.getDecimal(entity.getPrice()) + "元");
            viewHold.mall_activity_adapter_title_type.setVisibility(View.GONE);
        } else if (entity.getType().equals("4")) {
            viewHold.mall_activity_adapter_title_type.setBackground(context.getResources().getDrawable(R.mipmap.fanli_icon_bg));
            viewHold.mall_activity_adapter_title_type.setVisibility(View.VISIBLE);
            viewHold.mall_activity_adapter_money.setText(Utils.getDecimal(entity.getPrice()) + "元");
            viewHold.mall_activity_adapter_title_type.setText("");
        }
        // Null-safe check: only "1" shows the special-price marker, and every other value hides
        // it, so recycled rows are reset.
        if (entity.getIsSpecialPrice()!=null && entity.getIsSpecialPrice().equals("1")) {
            viewHold.mall_activity_adapter_isSpecialPrice.setVisibility(View.VISIBLE);
        } else {
            viewHold.mall_activity_adapter_isSpecialPrice.setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * Holds the child views of one inflated row so that rebinding does not search the view tree
     * again.
     */
    class ViewHold {
         ImageView mall_activity_adapter_img;
         TextView mall_activity_adapter_title;
         TextView mall_activity_adapter_title_type;
         TextView mall_activity_adapter_title_pj;
         TextView mall_activity_adapter_money;
         TextView mall_activity_adapter_buy;
         TextView mall_activity_adapter_xiaoliang;
         TextView mall_activity_adapter_isSpecialPrice;
         TextView tv_point;
    }

    /**
     * Replaces the list reference, so getCount and getView read the new list from the next redraw
     * on.
     */
    public void setData(List<Goods> data) {
        this.infoList = data;
        this.notifyDataSetChanged();
    }
}
