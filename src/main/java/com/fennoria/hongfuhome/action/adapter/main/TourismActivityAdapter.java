/*
 * Binds travel Goods to list rows. Each row shows the first image, a "category|place" line and the
 * price, the amount saved against the market price, sales and review figures, the title and the
 * remark. Prices, sold count and review arrive as strings and are parsed or formatted per row.
 * setData replaces the list and redraws, and rows reuse views through the ViewHold tag.
 */
package com.fennoria.hongfuhome.action.adapter.main;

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
import com.fennoria.hongfuhome.entity.result.GoodsImage;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class TourismActivityAdapter extends BaseAdapter {
    private Context context;
    private List<Goods> travelList;

    public TourismActivityAdapter(Context context, List<Goods> travelList) {
        this.context = context;
        this.travelList = travelList;
    }

    @Override
    public int getCount() {
        // Row count is the size of the current list, which is replaced by setData.
        return travelList.size();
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHold viewHold;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.activity_tourism_adapter, parent, false);
            viewHold = new ViewHold();
            viewHold.activity_tourism_adapter_img = (ImageView) convertView.findViewById(R.id.activity_tourism_adapter_img);
            viewHold.activity_tourism_adapter_typename = (TextView) convertView.findViewById(R.id.activity_tourism_adapter_typename);
            viewHold.activity_tourism_adapter_price = (TextView) convertView.findViewById(R.id.activity_tourism_adapter_price);
            viewHold.activity_tourism_adapter_doud = (TextView) convertView.findViewById(R.id.activity_tourism_adapter_doud);
            viewHold.activity_tourism_adapter_money = (TextView) convertView.findViewById(R.id.activity_tourism_adapter_money);
            viewHold.activity_tourism_adapter_xp = (TextView) convertView.findViewById(R.id.activity_tourism_adapter_xp);
            viewHold.activity_tourism_adapter_name = (TextView) convertView.findViewById(R.id.activity_tourism_adapter_name);
            viewHold.activity_tourism_adapter_content = (TextView) convertView.findViewById(R.id.activity_tourism_adapter_content);
            convertView.setTag(viewHold);
        } else {
            viewHold = (ViewHold) convertView.getTag();
        }
        Goods entity = travelList.get(position);
        // When there is no image, an empty URI is still passed to ImageLoader, so a recycled row's
        // image is not simply left in place.
        if (entity.getGoodsImages() != null && entity.getGoodsImages().size() > 0) {
            ImageLoader.getInstance().displayImage(((GoodsImage) entity.getGoodsImages().get(0)).getImage(), viewHold.activity_tourism_adapter_img, MyApplication.options());
        } else {
            ImageLoader.getInstance().displayImage("", viewHold.activity_tourism_adapter_img, MyApplication.options());
        }
        // Null parts become empty strings. For example, category "周边游" with no first place shows
        // "周边游|".
        String cagetoryName = entity.getCategoryName() == null ? "" : entity.getCategoryName();
        String firstPlace = entity.getFirstPlace() == null ? "" : entity.getFirstPlace();
        viewHold.activity_tourism_adapter_typename.setText(cagetoryName + "|" + firstPlace);
        viewHold.activity_tourism_adapter_price.setText(Utils.getDecimal("" + entity.getPrice()));
        // Savings are the market price minus the price, both parsed as floats. For example, 1299
        // minus 999 gives 300, shown as "已省 ￥" plus Utils.getDecimal(300). A difference of zero or
        // less clears the text.
        float dif = Float.parseFloat(entity.getMarketPrice()) - Float.parseFloat(entity.getPrice());
        if (dif > 0) {
            viewHold.activity_tourism_adapter_money.setText("已省 ￥" + Utils.getDecimal(dif));
        } else {
            //隐藏省多少钱按钮
            viewHold.activity_tourism_adapter_money.setText("");
        }
        // The sold count is parsed as an int. Sales are shown only when above zero, and otherwise
        // only the review percentage is shown.
        if (Integer.parseInt(entity.getSoldCount()) > 0) {
            viewHold.activity_tourism_adapter_xp.setText("销量 " + entity.getSoldCount() + "   好评" + Utils.getDecimal(entity.getReview()) + "%");
        } else {
            viewHold.activity_tourism_adapter_xp.setText("   好评 " + Utils.getDecimal(entity.getReview()) + "%");
        }
        viewHold.activity_tourism_adapter_name.setText(entity.getTitle());
        viewHold.activity_tourism_adapter_content.setText(entity.getRemark());
        return convertView;
    }

    class ViewHold {
        ImageView activity_tourism_adapter_img;
        TextView activity_tourism_adapter_typename;
        TextView activity_tourism_adapter_price;
        TextView activity_tourism_adapter_doud;
        TextView activity_tourism_adapter_money;
        TextView activity_tourism_adapter_xp;
        TextView activity_tourism_adapter_name;
        TextView activity_tourism_adapter_content;
    }

    public void setData(List<Goods> data) {
        // The new list is kept by reference, and notifyDataSetChanged makes the ListView ask
        // getCount and getView again.
        this.travelList = data;
        this.notifyDataSetChanged();
    }
}
