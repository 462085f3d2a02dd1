/*
 * Shows system notices as rows with a time, a title and an optional link button. The button is
 * visible only when the notice's detail flag is the string 1 and its title contains one of three
 * keywords. The first keyword that matches decides which activity the button opens and which int
 * goes under the PointDetailActivity extra. setData replaces the list and triggers a rebind.
 */
package com.fennoria.hongfuhome.action.adapter.main;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fennoria.hongfuhome.R;
import com.fennoria.hongfuhome.action.activity.my.PointDetailActivity;
import com.fennoria.hongfuhome.action.activity.my.RecordActivity;
import com.fennoria.hongfuhome.action.util.Utils;
import com.fennoria.hongfuhome.entity.result.SystemNews;

import java.util.List;

public class SystemNewsActivityAdapter extends BaseAdapter {

    private List<SystemNews> listSystemNews;
    private Context context;

    public SystemNewsActivityAdapter(Context context, List<SystemNews> listSystemNews) {
        this.context = context;
        this.listSystemNews = listSystemNews;

    }

    @Override
    public int getCount() {
        // There is no null guard here, so the list must be non-null whether it comes from the
        // constructor or from setData.
        return listSystemNews.size();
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

        ViewHolder holder;
        // A row is inflated only when no recycled view is offered. Its three text views are cached
        // in the tag for later binds.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.activity_system_news_adapter, parent, false);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.tv_look_over_now = (TextView) convertView.findViewById(R.id.tv_look_over_now);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final SystemNews systemNews = listSystemNews.get(position);

        holder.tv_time.setText(systemNews.getTime());
        holder.tv_title.setText(systemNews.getTitle());
        // Visibility is reset on every bind because rows are recycled. A null flag or any value
        // other than 1 hides the button.
        if (systemNews.getIsHaveDetail()!=null){
            if ("1".equals(systemNews.getIsHaveDetail())){
                holder.tv_look_over_now.setVisibility(View.VISIBLE);
            }else {
                holder.tv_look_over_now.setVisibility(View.GONE);
            }
        }else {
            holder.tv_look_over_now.setVisibility(View.GONE);
        }
        String title = systemNews.getTitle();
        // Keywords are tested in the order 提现, 元, 积分. A title containing both 提现 and 元 therefore
        // opens RecordActivity. Because the listener is replaced on each bind, a recycled row
        // never keeps an earlier notice's target.
        if (!Utils.isEmpty(title) && title.indexOf("提现") > -1) {
            holder.tv_look_over_now.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Starts RecordActivity from the adapter's context, putting 1 under the
                    // PointDetailActivity key.
                    Intent intent = new Intent(context, RecordActivity.class);
                    intent.putExtra("PointDetailActivity",1);
                    context.startActivity(intent);
                }
            });
        } else if (!Utils.isEmpty(title) && title.indexOf("元") > -1) {
            holder.tv_look_over_now.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Titles containing 元 open PointDetailActivity with the extra set to 1. Titles
                    // containing 积分, handled below, use 0 for the same key.
                    Intent intent = new Intent(context, PointDetailActivity.class);
                    intent.putExtra("PointDetailActivity", 1);
                    context.startActivity(intent);

                }
            });
        } else if (!Utils.isEmpty(title) && title.indexOf("积分") > -1) {
            holder.tv_look_over_now.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, PointDetailActivity.class);
                    intent.putExtra("PointDetailActivity", 0);
                    context.startActivity(intent);
                }
            });
        } else {

            // When no keyword matches, the button is hidden even if the detail flag was 1. A gone
            // view cannot be tapped, so any listener left from an earlier bind never fires.
            holder.tv_look_over_now.setVisibility(View.GONE);

        }


        return convertView;
    }

    class ViewHolder {
        TextView tv_time;
        TextView tv_title;
        TextView tv_look_over_now;
    }


    /**
     * Replaces the list and calls notifyDataSetChanged so visible rows are rebound. The new list
     * must not be null, because getCount calls size() on it.
     */
    public void setData(List<SystemNews> listSystemNews) {
        this.listSystemNews = listSystemNews;
        notifyDataSetChanged();
    }
}
