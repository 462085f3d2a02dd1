/*
 * Lists UserMember records in a ListView using the detaile_activity_adapter row layout. Each row
 * shows the level remark, the creation time converted by Utils.stampToTime, and the return
 * periods. Rows are reused through a ViewHolder kept in the view tag, and setData swaps the list
 * reference and triggers a redraw.
 */
package com.fennoria.hongfuhome.action.adapter.my;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fennoria.hongfuhome.R;
import com.fennoria.hongfuhome.action.util.Utils;
import com.fennoria.hongfuhome.entity.result.UserMember;

import java.util.List;

public class BuyDetailActivityAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Declared as a wildcard list so lists of any UserMember subtype can be shown without copying.
	 * It must be non-null for getCount.
	 */
	private List<? extends UserMember> infoModu;

	public BuyDetailActivityAdapter(Context context, List<? extends UserMember> infoModules) {
		this.context = context;
		this.infoModu = infoModules;
	}

	@Override
	public int getCount() {
		return infoModu.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the UserMember.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void setData(List<? extends UserMember> infoModule) {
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

		// Every bind writes all three TextViews, so a recycled row keeps no text from its previous
		// position.
		UserMember emtity = infoModu.get(position);
		hold.activity_detaile_adapter_item_title.setText(emtity.getLevelRemark());
		hold.activity_detaile_adapter_item_time.setText(Utils.stampToTime(emtity.getCreateTime()));
		hold.activity_detaile_adapter_item_shouzzhi.setText(emtity.getReturnPeriods());

		return convertView;
	}

	class ViewHold {

		private TextView activity_detaile_adapter_item_title;
		private TextView activity_detaile_adapter_item_time;
		private TextView activity_detaile_adapter_item_shouzzhi;

	}

}
