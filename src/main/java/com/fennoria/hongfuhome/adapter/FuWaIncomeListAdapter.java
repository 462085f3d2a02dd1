/*
 * Fills the shared three-text detail row of DetailRowListAdapter from one FuWaIncome: its title,
 * its creation time formatted by Utils.stampToTime, and its dividend amount.
 */
package com.fennoria.hongfuhome.adapter;

import android.content.Context;
import android.widget.TextView;

import com.fennoria.hongfuhome.action.util.Utils;
import com.fennoria.hongfuhome.bean.FuWaIncome;

import java.util.List;

/**
 * 福娃 dividends: title, time and dividend amount.
 */
public class FuWaIncomeListAdapter extends DetailRowListAdapter<FuWaIncome> {

    public FuWaIncomeListAdapter(Context context, List<FuWaIncome> list) {
        super(context, list);
    }

    @Override
    protected void bind(FuWaIncome item, TextView title, TextView time, TextView amount) {
        title.setText(item.getTitle());
        time.setText(Utils.stampToTime(item.getCreateTime()));
        // The amount string goes between a plus sign and 元 unparsed, so "12.5" shows as "+12.5元".
        amount.setText("+" + item.getDividendAmount() + "元");
    }
}
