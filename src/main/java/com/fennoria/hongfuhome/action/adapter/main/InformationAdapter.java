/*
 * Adapter for news rows, each showing an icon, a title, a plain-text summary, a source label and a
 * time. The list is held by reference. setData swaps in a new list and redraws, and getView fills
 * recycled rows through the cached ViewHold views.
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
import com.fennoria.hongfuhome.entity.result.NewsListModel;
import com.fennoria.hongfuhome.utils.HtmlUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class InformationAdapter extends BaseAdapter {

    private Context context;
    /**
     * Held by reference, not copied, so outside changes to the list appear after the next redraw.
     * A null list makes getCount throw.
     */
    private List<NewsListModel> infoList;

    public InformationAdapter(Context context, List<NewsListModel> infoList) {
        this.context = context;
        this.infoList = infoList;
    }

    @Override
    public int getCount() {
        return infoList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position rather than the NewsListModel, so callers index infoList
        // themselves.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHold viewHold = null;
        // Rows are inflated once and then reused. A recycled row gets its child views back from
        // the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.activity_information_adapter, parent, false);
            viewHold = new ViewHold();
            viewHold.activity_information_item_image = (ImageView) convertView.findViewById(R.id.activity_information_item_image);
            viewHold.activity_information_item_title = (TextView) convertView.findViewById(R.id.activity_information_item_title);
            viewHold.activity_information_item_content = (TextView) convertView.findViewById(R.id.activity_information_item_content);
            viewHold.activity_information_item_source = (TextView) convertView.findViewById(R.id.activity_information_item_source);
            viewHold.activity_information_item_time = (TextView) convertView.findViewById(R.id.activity_information_item_time);
            convertView.setTag(viewHold);
        } else {
            viewHold = (ViewHold) convertView.getTag();
        }

        NewsListModel entity = infoList.get(position);

        // The image is loaded asynchronously with the app-wide display options from MyApplication.
        ImageLoader.getInstance().displayImage(entity.getIcon(), viewHold.activity_information_item_image, MyApplication.options());
        viewHold.activity_information_item_title.setText(entity.getTitle());
        // The detail is stripped of HTML tags by HtmlUtil, so markup does not appear in the
        // summary text.
        viewHold.activity_information_item_content.setText(HtmlUtil.deleteHtmlLabel(entity.getDetail()));
        // The entry's type value is shown as the source label.
        viewHold.activity_information_item_source.setText(entity.getType());
        // The raw time value is formatted for display by Utils.getDatetime.
        viewHold.activity_information_item_time.setText(Utils.getDatetime(entity.getTime()));
        return convertView;
    }

    /**
     * 更新数据
     */
    public void setData(List<NewsListModel> list){
        // The new list replaces the old reference, and notifyDataSetChanged makes the ListView
        // re-query getCount and getView.
        this.infoList = list;
        notifyDataSetChanged();
    }

    class ViewHold {
        ImageView activity_information_item_image;
        TextView activity_information_item_title;
        TextView activity_information_item_content;
        TextView activity_information_item_source;
        TextView activity_information_item_time;
    }
}
