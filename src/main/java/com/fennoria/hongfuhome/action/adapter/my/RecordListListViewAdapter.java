package com.fennoria.hongfuhome.action.adapter.my;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fennoria.hongfuhome.R;
import com.fennoria.hongfuhome.action.util.Utils;
import com.fennoria.hongfuhome.entity.result.Record;

import java.util.List;

/**
 * Income and withdrawal records: name, time and amount.
 */
public class RecordListListViewAdapter extends BaseAdapter {
    private Context context;
    private List<Record> listRecords;

    public RecordListListViewAdapter(Context context, List<Record> listRecords) {
        this.context = context;
        this.listRecords = listRecords;
    }

    @Override
    public int getCount() {
        return listRecords.size();
    }

    @Override
    public Object getItem(int position) {
        return listRecords.get(position);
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
        Record record = listRecords.get(position);
        hold.activity_detaile_adapter_item_title.setText(record.getName());
        hold.activity_detaile_adapter_item_time.setText(Utils.stampToTime(record.getCreateTime()));
        hold.activity_detaile_adapter_item_shouzzhi.setText(record.getAmount());
        return convertView;
    }

    class ViewHold {
        TextView activity_detaile_adapter_item_title;
        TextView activity_detaile_adapter_item_time;
        TextView activity_detaile_adapter_item_shouzzhi;
    }
}
