/*
 * Fills the shared detail row of DetailRowListAdapter from one FuWa record: the remark as title,
 * the creation time through Utils.stampToTime, and the count.
 */
package com.fennoria.hongfuhome.adapter;

import android.content.Context;
import android.widget.TextView;

import com.fennoria.hongfuhome.action.util.Utils;
import com.fennoria.hongfuhome.bean.FuWa;

import java.util.List;

/**
 * 福娃 holdings: remark, time and number of 福娃.
 */
public class FuWaListListViewAdapter extends DetailRowListAdapter<FuWa> {

    public FuWaListListViewAdapter(Context context, List<FuWa> list) {
        super(context, list);
    }

    @Override
    protected void bind(FuWa item, TextView title, TextView time, TextView amount) {
        title.setText(item.getRemark());
        time.setText(Utils.stampToTime(item.getCreateTime()));
        // The count is shown as given with 个 appended, so "3" becomes "3个".
        amount.setText(item.getAmount() + "个");
    }
}
