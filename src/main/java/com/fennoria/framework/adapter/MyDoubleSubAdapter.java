/*
 * Second list of the two-level dialog. It shows one row of a string table, picked by mainPosition,
 * as single-line text rows that are built in code rather than inflated from a layout.
 */
package com.fennoria.framework.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * 二级列表对话框的二级列表：显示subData[mainPosition]
 */
public class MyDoubleSubAdapter extends BaseAdapter {
	private Context mContext;
	private String[] mData;

	public MyDoubleSubAdapter(Context context, String[][] subData, int mainPosition) {
		this.mContext = context;
		// Only the chosen row is kept. A mainPosition outside subData throws here, and a null row
		// gives an empty list through getCount.
		this.mData = subData[mainPosition];
	}

	@Override
	public int getCount() {
		return mData == null ? 0 : mData.length;
	}

	@Override
	public Object getItem(int position) {
		return mData[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Every view this adapter hands out comes from newRow, so the cast holds on reuse and only
		// the text needs resetting.
		TextView tv = convertView != null ? (TextView) convertView : newRow(mContext);
		tv.setText(mData[position]);
		return tv;
	}

	/**
	 * 列表行：单行文字
	 */
	static TextView newRow(Context context) {
		TextView tv = new TextView(context);
		// Converts 12dip to pixels for the current screen density, so at density 2.0 the padding
		// is 24px on each side.
		int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, context.getResources().getDisplayMetrics());
		tv.setPadding(pad, pad, pad, pad);
		tv.setGravity(Gravity.CENTER_VERTICAL);
		tv.setTextColor(Color.BLACK);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		// AbsListView.LayoutParams are used because the row becomes a direct child of a list view.
		tv.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
		return tv;
	}
}
