/*
 * Fills the shared detail-row layout of DetailRowListAdapter with one income or withdrawal record
 * per row.
 */
package com.fennoria.hongfuhome.action.adapter.my;

import android.content.Context;
import android.widget.TextView;

import com.fennoria.hongfuhome.adapter.DetailRowListAdapter;
import com.fennoria.hongfuhome.action.util.Utils;
import com.fennoria.hongfuhome.entity.result.Record;

import java.util.List;

/**
 * Income and withdrawal records: name, time and amount.
 */
public class RecordListListViewAdapter extends DetailRowListAdapter<Record> {

    public RecordListListViewAdapter(Context context, List<Record> list) {
        super(context, list);
    }

    @Override
    protected void bind(Record record, TextView title, TextView time, TextView amount) {
        title.setText(record.getName());
        // The creation time is a millisecond stamp, formatted as "yyyy-MM-dd HH:mm:ss". An empty
        // stamp gives "", and text that is not a number is shown unchanged.
        time.setText(Utils.stampToTime(record.getCreateTime()));
        amount.setText(record.getAmount());
    }
}
