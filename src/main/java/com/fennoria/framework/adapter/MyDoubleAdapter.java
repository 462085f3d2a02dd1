/*
 * Top list of a two-level list dialog. It reuses the sub-list's plain text rows over one array and
 * paints the row at the selected position white and every other row light grey.
 */
package com.fennoria.framework.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 二级列表对话框的一级列表，选中项以白底显示
 */
public class MyDoubleAdapter extends MyDoubleSubAdapter {
	/**
	 * -1 matches no row, so every row is grey until setSelectedPosition is called.
	 */
	private int selectedPosition = -1;

	public MyDoubleAdapter(Context context, String[] data) {
		super(context, new String[][]{data}, 0);
	}

	public void setSelectedPosition(int position) {
		this.selectedPosition = position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView tv = (TextView) super.getView(position, convertView, parent);
		// The colour is set on every bind because a recycled row would otherwise keep the colour
		// of the position it showed before.
		tv.setBackgroundColor(position == selectedPosition ? Color.WHITE : Color.rgb(0xE0, 0xE0, 0xE0));
		return tv;
	}
}
