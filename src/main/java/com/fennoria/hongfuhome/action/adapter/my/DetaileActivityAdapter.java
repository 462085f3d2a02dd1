/*
 * Lists balance or points history entries, each row showing a title, a time string and an amount
 * whose unit depends on the type given at construction. It uses the detaile_activity_adapter
 * layout and reuses rows through a ViewHolder stored in the view tag. setData swaps the backing
 * list and redraws.
 */
package com.fennoria.hongfuhome.action.adapter.my;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fennoria.hongfuhome.R;
import com.fennoria.hongfuhome.entity.result.getBalanceDetailListResultEntity;

import java.util.List;

/**
 * 详情
 */
public class DetaileActivityAdapter extends BaseAdapter {

	private Context context;
	private List<getBalanceDetailListResultEntity> infoModu;
	/**
	 * Fixed for the adapter's life, so every row takes the same unit branch in getView.
	 */
	private String type;

	public DetaileActivityAdapter(Context context, List<getBalanceDetailListResultEntity> infoModules, String type) {
		this.context = context;
		this.infoModu = infoModules;
		this.type = type;
	}

	@Override
	public int getCount() {
		// infoModu must be non-null, and an empty list gives no rows.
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

	public void setData(List<getBalanceDetailListResultEntity> infoModule) {
		this.infoModu = infoModule;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHold hold;
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(context);
			convertView = inflater.inflate(R.layout.detaile_activity_adapter, parent, false);
			hold = new ViewHold();
			hold.activity_detaile_adapter_item_title = (TextView) convertView.findViewById(R.id.activity_detaile_adapter_item_title);
			hold.activity_detaile_adapter_item_time = (TextView) convertView.findViewById(R.id.activity_detaile_adapter_item_time);
			hold.activity_detaile_adapter_item_shouzzhi = (TextView) convertView.findViewById(R.id.activity_detaile_adapter_item_shouzzhi);
			convertView.setTag(hold);
		} else {
			hold = (ViewHold) convertView.getTag();
		}

		getBalanceDetailListResultEntity emtity = infoModu.get(position);
		hold.activity_detaile_adapter_item_title.setText(emtity.getTitle());
		hold.activity_detaile_adapter_item_time.setText(emtity.getTime());

		// The balance type appends the yuan unit and the point type appends the points unit, so a
		// count of 50 shows as 50 with that unit. For any other type the amount view is never
		// written and keeps the layout's own text.
		if("balance".equals(type)){// 如果是余额，则显示---元
			hold.activity_detaile_adapter_item_shouzzhi.setText(emtity.getCount()+"元");
		}else if("point".equals(type)){// 如果是积分，则显示---积分
			hold.activity_detaile_adapter_item_shouzzhi.setText(emtity.getCount()+"积分");
		}

		return convertView;
	}

	class ViewHold {

		private TextView activity_detaile_adapter_item_title;
		private TextView activity_detaile_adapter_item_time;
		private TextView activity_detaile_adapter_item_shouzzhi;

	}

}
