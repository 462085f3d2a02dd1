/*
 * Binds a list of UserVip entries to grid cells, each showing an image, a name, a price with the 元
 * suffix and a points line worked out from price and integral. getView inflates a cell only when
 * no recycled view is given, caches its child views in a ViewHold stored as the view's tag, and on
 * every call refills those views from the entry at the given position. The context must be an
 * Activity, because inflating a new cell casts it to read the window's display metrics.
 */
package com.fennoria.hongfuhome.action.adapter.my;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennoria.hongfuhome.R;
import com.fennoria.hongfuhome.action.application.MyApplication;
import com.fennoria.hongfuhome.action.util.Utils;
import com.fennoria.hongfuhome.entity.result.UserVip;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class CardActivityAdapter extends BaseAdapter {

	private List<UserVip> list;
	private Context context;

	public CardActivityAdapter(Context context, List<UserVip> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the UserVip stored at it.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHold hold = null;
		if (null == convertView) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.card_activity_gridveiw_item, parent, false);

			// 获取的设备的高度
			DisplayMetrics dm = new DisplayMetrics();
			((Activity) context).getWindowManager().getDefaultDisplay()
					.getMetrics(dm);
			@SuppressWarnings("unused")
			final int heightPixels = dm.heightPixels;
			// Gives each new cell AbsListView params with full column width and content height,
			// replacing the params that inflation produced from the parent.
			AbsListView.LayoutParams param = new AbsListView.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			convertView.setLayoutParams(param);
			hold = new ViewHold();
			hold.main_mianfei_gridveiw_img = (ImageView) convertView
					.findViewById(R.id.main_mianfei_gridveiw_img);
			hold.main_integral_gridveiw_title = (TextView) convertView
					.findViewById(R.id.main_integral_gridveiw_title);
			hold.activity_integral_gridview_jf = (TextView) convertView
					.findViewById(R.id.activity_integral_gridview_jf);
			hold.tv_jf_title = (TextView) convertView.findViewById(R.id.tv_jf_title);
			convertView.setTag(hold);
		} else {
			hold = (ViewHold) convertView.getTag();
		}

		UserVip entity = list.get(position);

		ImageLoader.getInstance().displayImage(entity.getImg(),
				hold.main_mianfei_gridveiw_img, MyApplication.options());
		hold.main_integral_gridveiw_title.setText(entity.getName());
		hold.activity_integral_gridview_jf.setText(Utils.getDecimal(entity
				.getPrice()) + "元");
		// Points are price times integral times 0.01, truncated toward zero: price "99.5" with
		// integral 10 gives 9.95, shown as 赠送9积分. Float.parseFloat throws if the price string is
		// null or not a number.
		hold.tv_jf_title.setText("赠送" + (int)(Float.parseFloat(entity
				.getPrice())*entity.getIntegral()*0.01) + "积分");
		return convertView;
	}

	/**
	 * Holds the child views found once per inflated cell, so a recycled cell is refilled without
	 * another findViewById.
	 */
	class ViewHold {
		private ImageView main_mianfei_gridveiw_img; // gridview图片
		private TextView main_integral_gridveiw_title; // gridview 标题
		private TextView activity_integral_gridview_jf; // gridview 价格
		private TextView tv_jf_title; // gridview 积分

	}
}
