/*
 * Binds message items to rows that show a fixed icon, a bold title, a time and detail text, and a
 * delete button. A tap on delete is passed as the row position to the OnRemoveListener set by the
 * owner, and the owner decides how to remove the item. setData swaps in a new list and redraws.
 */
package com.fennoria.hongfuhome.action.adapter.main;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennoria.hongfuhome.R;
import com.fennoria.hongfuhome.action.activity.main.NewsActivity;
import com.fennoria.hongfuhome.entity.result.getMessageListResultEntity;

import java.util.List;

public class NewsActivityAdapter extends BaseAdapter {
    private NewsActivity context;
    /**
     * The list is held by reference, and getCount reads its size directly.
     */
    private List<getMessageListResultEntity.MessageItem> list;
    private OnRemoveListener mRemoveListener;

    public NewsActivityAdapter(NewsActivity context, List<getMessageListResultEntity.MessageItem> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the MessageItem.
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
            convertView = LayoutInflater.from(context).inflate(R.layout.activity_news_adapter, parent, false);
            viewHold = new ViewHold();
            viewHold.activity_news_adapter_img = (ImageView) convertView.findViewById(R.id.activity_news_adapter_img);
            viewHold.activity_news_adapter_title = (TextView) convertView.findViewById(R.id.activity_news_adapter_title);
            viewHold.activity_news_adapter_time = (TextView) convertView.findViewById(R.id.activity_news_adapter_time);
            viewHold.activity_news_adapter_content = (TextView) convertView.findViewById(R.id.activity_news_adapter_content);
            viewHold.activity_news_adapter_delete = (TextView) convertView.findViewById(R.id.activity_news_adapter_delete);
            convertView.setTag(viewHold);
        } else {
            viewHold = (ViewHold) convertView.getTag();
        }
        // The click listener is set on every bind because recycled rows move to new positions. It
        // reports the position from this call, and nothing happens until setRemoveListener has
        // been called.
        viewHold.activity_news_adapter_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mRemoveListener != null){
                    mRemoveListener.onRemoveItem(position);
                }
            }
        });
        getMessageListResultEntity.MessageItem entity = list.get(position);
        viewHold.activity_news_adapter_img.setImageResource(R.mipmap.news_dd);
        viewHold.activity_news_adapter_title.setText(entity.getTitle());
        viewHold.activity_news_adapter_time.setText(entity.getTime());
        viewHold.activity_news_adapter_content.setText(entity.getDetail());
        // Fake bold is set on the title's paint on every bind, so recycled rows keep the same
        // look.
        viewHold.activity_news_adapter_title.getPaint().setFakeBoldText(true);
        return convertView;
    }
    class ViewHold {
        ImageView activity_news_adapter_img;
        TextView activity_news_adapter_title;
        TextView activity_news_adapter_time;
        TextView activity_news_adapter_content;
        TextView activity_news_adapter_delete;
    }
    public void remove(int position){
    }
    /**
     * 设置删除listener
     * @param removeListener
     */
    public void setRemoveListener(OnRemoveListener removeListener){
        mRemoveListener = removeListener;
    }

    //删除按钮click接口
    public interface OnRemoveListener{
        void onRemoveItem(int position);
    }
    public void setData(List<getMessageListResultEntity.MessageItem> data) {
        this.list = data;
        this.notifyDataSetChanged();
    }
}
