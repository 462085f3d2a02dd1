/*
 * Binds a list of items to rows inflated from detaile_activity_adapter. Each row's three TextViews
 * are cached in a ViewHold tag, so recycled rows skip findViewById. getView hands each item and
 * those views to the subclass's bind, the only place row text is set.
 */
package com.fennoria.hongfuhome.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fennoria.hongfuhome.R;

import java.util.List;

/**
 * A list of detaile_activity_adapter rows (title, time, amount); subclasses fill the three texts from one item.
 */
public abstract class DetailRowListAdapter<T> extends BaseAdapter {
    private Context context;
    private List<T> list;

    protected DetailRowListAdapter(Context context, List<T> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * Called on every getView, for new and recycled rows alike. An implementation must set all
     * three texts, or a recycled row keeps the previous item's text.
     */
    protected abstract void bind(T item, TextView title, TextView time, TextView amount);

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHold hold;
        if (convertView == null) {
            // Passing parent with false applies the parent's layout params without attaching the
            // row, since the ListView attaches it itself.
            convertView = LayoutInflater.from(context).inflate(R.layout.detaile_activity_adapter, parent, false);
            hold = new ViewHold();
            hold.activity_detaile_adapter_item_title = (TextView) convertView.findViewById(R.id.activity_detaile_adapter_item_title);
            hold.activity_detaile_adapter_item_time = (TextView) convertView.findViewById(R.id.activity_detaile_adapter_item_time);
            hold.activity_detaile_adapter_item_shouzzhi = (TextView) convertView.findViewById(R.id.activity_detaile_adapter_item_shouzzhi);
            convertView.setTag(hold);
        } else {
            // A recycled row already carries the holder set when it was first inflated.
            hold = (ViewHold) convertView.getTag();
        }
        bind(list.get(position), hold.activity_detaile_adapter_item_title, hold.activity_detaile_adapter_item_time,
                hold.activity_detaile_adapter_item_shouzzhi);
        return convertView;
    }

    class ViewHold {
        TextView activity_detaile_adapter_item_title;
        TextView activity_detaile_adapter_item_time;
        TextView activity_detaile_adapter_item_shouzzhi;
    }
}
