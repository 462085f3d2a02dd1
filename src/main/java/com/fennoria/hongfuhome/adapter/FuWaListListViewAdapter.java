package com.fennoria.hongfuhome.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fennoria.hongfuhome.R;
import com.fennoria.hongfuhome.action.util.Utils;
import com.fennoria.hongfuhome.bean.FuWa;

import java.util.List;

/**
 * 福娃 holdings: remark, time and number of 福娃.
 */
public class FuWaListListViewAdapter extends BaseAdapter {
    private Context context;
    private List<FuWa> list;

    public FuWaListListViewAdapter(Context context, List<FuWa> list) {
        this.context = context;
        this.list = list;
    }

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
            convertView = LayoutInflater.from(context).inflate(R.layout.detaile_activity_adapter, parent, false);
            hold = new ViewHold();
            hold.activity_detaile_adapter_item_title = (TextView) convertView.findViewById(R.id.activity_detaile_adapter_item_title);
            hold.activity_detaile_adapter_item_time = (TextView) convertView.findViewById(R.id.activity_detaile_adapter_item_time);
            hold.activity_detaile_adapter_item_shouzzhi = (TextView) convertView.findViewById(R.id.activity_detaile_adapter_item_shouzzhi);
            convertView.setTag(hold);
        } else {
            hold = (ViewHold) convertView.getTag();
        }
        FuWa item = list.get(position);
        hold.activity_detaile_adapter_item_title.setText(item.getRemark());
        hold.activity_detaile_adapter_item_time.setText(Utils.stampToTime(item.getCreateTime()));
        hold.activity_detaile_adapter_item_shouzzhi.setText(item.getAmount() + "个");
        return convertView;
    }

    class ViewHold {
        TextView activity_detaile_adapter_item_title;
        TextView activity_detaile_adapter_item_time;
        TextView activity_detaile_adapter_item_shouzzhi;
    }
}
