package com.fennoria.hongfuhome.action.adapter.my;

import android.content.Context;

import com.fennoria.hongfuhome.entity.result.BuyRecordFuWa;

import java.util.List;

/**
 * 福娃购买记录 rows: each BuyRecordFuWa is a UserMember record, shown as BuyDetailActivityAdapter
 * shows it.
 */
public class BuyRecordFuWaListAdapter extends BuyDetailActivityAdapter {

	public BuyRecordFuWaListAdapter(Context context, List<BuyRecordFuWa> infoModules) {
		super(context, infoModules);
	}
}
