/*
 * Renders ClubCard offers in a list, showing the name, the price with two decimals, bonus points
 * derived from price and the integral rate, the fuwa count and an image loaded through
 * ImageLoader. getView inflates a row only when no recycled view is offered, and otherwise reuses
 * the ViewHolder stored in the view's tag.
 */
package com.fennoria.hongfuhome.action.adapter.my;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennoria.hongfuhome.R;
import com.fennoria.hongfuhome.action.application.MyApplication;
import com.fennoria.hongfuhome.entity.result.ClubCard;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;
import java.util.List;

public class ClubCardListAdapter extends BaseAdapter {
	private Context context;
	private List<ClubCard> listClubCards;

	public ClubCardListAdapter(Context context, List<ClubCard> listClubCards) {
		this.context = context;
		this.listClubCards = listClubCards;
	}

	@Override
	public int getCount() {
		return listClubCards.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();

			convertView = LayoutInflater.from(context).inflate(R.layout.item_club_card_list, parent, false);
			// 将父容器的宽度设置进去,高度自适应
			AbsListView.LayoutParams p = new AbsListView.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			// AbsListView.LayoutParams is the layout type a list's child views carry, so the row
			// gets full width with its height following its content.
			convertView.setLayoutParams(p);

			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
			holder.tv_point = (TextView) convertView.findViewById(R.id.tv_point);
			holder.tv_fu_wa = (TextView) convertView.findViewById(R.id.tv_fu_wa);
			holder.img = (ImageView) convertView.findViewById(R.id.img);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		ClubCard clubCard = listClubCards.get(position);
		holder.tv_name.setText(clubCard.getName());
		DecimalFormat df = new DecimalFormat("0.00");// 格式化小数，不足的补0
		// The price is a string, so a null or non-numeric value throws NumberFormatException.
		// Example: a price of 199 shows as 199.00 followed by the yuan unit.
		holder.tv_price.setText(df.format(Double.parseDouble(clubCard.getPrice())) + "元");
		// Points are price times integral times 0.01, truncated toward zero: a price of 199 with
		// integral 5 gives 9.95, shown as 9.
		holder.tv_point.setText("赠" + (int) (Float.parseFloat(clubCard.getPrice()) * clubCard.getIntegral() * 0.01) + "积分");
		holder.tv_fu_wa.setText("赠" + clubCard.getFuwa() + "个福娃");

		ImageLoader.getInstance().displayImage(clubCard.getImg(), holder.img, MyApplication.options());

		// Only the exact string "0" hides the fuwa line, and INVISIBLE keeps its space. The
		// VISIBLE branch restores the line on recycled rows.
		if ("0".equals(clubCard.getFuwa())) {
			holder.tv_fu_wa.setVisibility(View.INVISIBLE);
		} else {
			holder.tv_fu_wa.setVisibility(View.VISIBLE);
		}

		return convertView;
	}

	class ViewHolder {
		private TextView tv_name;
		private TextView tv_price;
		private TextView tv_point;
		private TextView tv_fu_wa;
		private ImageView img;
	}

}
