/*
 * Lists withdrawal history entries, each row showing the entry's name, its creation time formatted
 * by Utils.stampToTime, and its description in lime. Rows are recycled through the ViewHold tag,
 * and setData swaps the list and triggers a rebind.
 */
package com.fennoria.hongfuhome.action.adapter.my;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fennoria.hongfuhome.R;
import com.fennoria.hongfuhome.action.application.MyApplication;
import com.fennoria.hongfuhome.action.util.Utils;
import com.fennoria.hongfuhome.entity.result.WithdrawHistory;

import java.util.List;

public class WithDrawAdapter extends BaseAdapter {
	private Context context;

	private List<WithdrawHistory> infoModu;

	public WithDrawAdapter(Context context, List<WithdrawHistory> infoModu) {
		this.context = context;
		this.infoModu = infoModu;
	}

	@Override
	public int getCount() {
		return infoModu.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Keeps the caller's list object; getCount and getView read it on every call, so it must not
	 * be null.
	 */
	public void setData(List<WithdrawHistory> infoModu) {
		this.infoModu = infoModu;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHold hold = null;
		if (null == convertView) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.withdraw_activity_adapter, parent, false);
			hold = new ViewHold();
			hold.activity_detaile_adapter_item_title = (TextView) convertView
					.findViewById(R.id.activity_detaile_adapter_item_title);
			hold.activity_detaile_adapter_item_time = (TextView) convertView
					.findViewById(R.id.activity_detaile_adapter_item_time);
			hold.activity_detaile_adapter_item_shouzzhi = (TextView) convertView
					.findViewById(R.id.activity_detaile_adapter_item_shouzzhi);
			convertView.setTag(hold);
		} else {
			hold = (ViewHold) convertView.getTag();
		}
		WithdrawHistory entity = infoModu.get(position);
		hold.activity_detaile_adapter_item_title.setText(entity.getName());
		hold.activity_detaile_adapter_item_time.setText(Utils.stampToTime(entity
				.getCreateTime()));
		hold.activity_detaile_adapter_item_shouzzhi.setText(entity
				.getDescription());
		// The color is reapplied on every bind and resolved through the application context,
		// independent of the context passed to the constructor.
		hold.activity_detaile_adapter_item_shouzzhi
				.setTextColor(MyApplication.getContext().getResources()
						.getColor(R.color.lime));
		return convertView;
	}

	/**
	 * Holds the three text views found once per inflated row.
	 */
	class ViewHold {
		private TextView activity_detaile_adapter_item_title;
		private TextView activity_detaile_adapter_item_time;
		private TextView activity_detaile_adapter_item_shouzzhi;
	}

}
