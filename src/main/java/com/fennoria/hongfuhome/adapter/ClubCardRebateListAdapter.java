package com.fennoria.hongfuhome.adapter;

import android.content.Context;
import android.widget.TextView;

import com.fennoria.hongfuhome.bean.ClubCardRebate;

import java.util.List;

/**
 * Club card rebate payouts: the period, the time (already formatted by the caller) and the amount.
 */
public class ClubCardRebateListAdapter extends DetailRowListAdapter<ClubCardRebate> {

    public ClubCardRebateListAdapter(Context context, List<ClubCardRebate> list) {
        super(context, list);
    }

    @Override
    protected void bind(ClubCardRebate item, TextView title, TextView time, TextView amount) {
        title.setText("第" + item.getReturnPeriods() + "期返利");
        time.setText(item.getCreateTime());
        amount.setText("+" + item.getAmount() + "元");
    }
}
