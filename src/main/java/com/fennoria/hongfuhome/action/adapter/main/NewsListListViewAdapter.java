/*
 * Adapter for the sliding message list. Each row is inflated once, reused through a ViewHolder,
 * and filled from the News at its position with a fixed icon, title, time and detail. A tap on the
 * delete button under the row calls the registered OnRemoveListener with that row's position; what
 * removal then does is up to the listener.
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
import com.fennoria.hongfuhome.entity.result.News;

import java.util.List;

/**
 * Message rows for ListSlideView: the delete button lies under each row and shows when the row is
 * slid left; a tap on it reports the row position to the listener.
 */
public class NewsListListViewAdapter extends BaseAdapter {
    private Context context;
    private List<News> listNews;
    private OnRemoveListener mRemoveListener;

    public NewsListListViewAdapter(Context context, List<News> listNews) {
        this.context = context;
        this.listNews = listNews;
    }

    @Override
    public int getCount() {
        // listNews must not be null. The count follows the live list, so changes show after
        // notifyDataSetChanged.
        return listNews.size();
    }

    @Override
    public Object getItem(int position) {
        return listNews.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_news_list_slide, parent, false);
            holder = new ViewHolder();
            holder.img_news = (ImageView) convertView.findViewById(R.id.img_news);
            holder.tv_news_title = (TextView) convertView.findViewById(R.id.tv_news_title);
            holder.tv_news_time = (TextView) convertView.findViewById(R.id.tv_news_time);
            holder.tv_news_detail = (TextView) convertView.findViewById(R.id.tv_news_detail);
            holder.tv_news_delete = (TextView) convertView.findViewById(R.id.tv_news_delete);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The listener is set again on every bind because a recycled row would otherwise keep its
        // old position. For example, a row reused from position 0 for position 7 would still
        // report 0.
        holder.tv_news_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener registered, a tap on delete does nothing.
                if (mRemoveListener != null) {
                    mRemoveListener.onRemoveItem(position);
                }
            }
        });
        News news = listNews.get(position);
        // Every message gets the same icon; no image is taken from the News item.
        holder.img_news.setImageResource(R.mipmap.news_dd);
        holder.tv_news_title.setText(news.getTitle());
        holder.tv_news_time.setText(news.getTime());
        holder.tv_news_detail.setText(news.getDetail());
        return convertView;
    }

    /**
     * Holds the row's views so findViewById runs only when a row is inflated.
     */
    class ViewHolder {
        ImageView img_news;
        TextView tv_news_title;
        TextView tv_news_time;
        TextView tv_news_detail;
        TextView tv_news_delete;
    }

    /**
     * The listener can be set after rows are bound, because the click handlers read the field at
     * tap time.
     */
    public void setRemoveListener(OnRemoveListener removeListener) {
        mRemoveListener = removeListener;
    }

    /**
     * The position passed is the adapter index at the time the row was bound.
     */
    public interface OnRemoveListener {
        void onRemoveItem(int position);
    }
}
