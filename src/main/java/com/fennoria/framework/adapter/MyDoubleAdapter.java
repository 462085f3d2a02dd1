package com.fennoria.framework.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * 二级列表对话框的一级列表，选中项以白底显示
 */
public class MyDoubleAdapter extends BaseAdapter {
	private Context mContext;
	private String[] mData;
	private int selectedPosition = -1;

	public MyDoubleAdapter(Context context, String[] data) {
		this.mContext = context;
		this.mData = data;
	}

	public void setSelectedPosition(int position) {
		this.selectedPosition = position;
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
		TextView tv = convertView != null ? (TextView) convertView : MyDoubleSubAdapter.newRow(mContext);
		tv.setText(mData[position]);
		tv.setBackgroundColor(position == selectedPosition ? Color.WHITE : Color.rgb(0xE0, 0xE0, 0xE0));
		return tv;
	}
}
