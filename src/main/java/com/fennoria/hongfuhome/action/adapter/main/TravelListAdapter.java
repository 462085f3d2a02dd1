/*
 * Binds a list of Goods to travel product rows in a ListView, one inflated item_travel_list row
 * per element. getView reuses recycled rows through a ViewHolder kept in the view's tag. It then
 * fills the image, the type and departure label, the price, the saving against market price, the
 * sales and review line, the title, the remark and the bonus points. The adapter keeps the
 * caller's list reference, and setData swaps that reference and asks the list to redraw.
 */
package com.fennoria.hongfuhome.action.adapter.main;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennoria.hongfuhome.R;
import com.fennoria.hongfuhome.action.application.MyApplication;
import com.fennoria.hongfuhome.action.util.Utils;
import com.fennoria.hongfuhome.entity.result.Goods;
import com.fennoria.hongfuhome.entity.result.GoodsImage;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;
import java.util.List;

public class TravelListAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Must be non-null, since getCount and getView call it directly; an empty list yields no rows.
	 */
	private List<Goods> listGoods;

	public TravelListAdapter(Context context, List<Goods> listGoods) {
		this.context = context;
		this.listGoods = listGoods;
	}

	@Override
	public int getCount() {
		return listGoods.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the Goods at that position, so code that needs
		// the element must read listGoods.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A null convertView means no recycled row is available, so a new row is inflated and its
		// children are looked up once. Otherwise the cached holder is read back from the tag.
		if (convertView == null) {
			holder = new ViewHolder();

			convertView = LayoutInflater.from(context).inflate(R.layout.item_travel_list, parent, false);

			holder.tv_type_and_depart_place = (TextView) convertView.findViewById(R.id.tv_type_and_depart_place);
			holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
			holder.tv_saved_money = (TextView) convertView.findViewById(R.id.tv_saved_money);
			holder.tv_sales_and_good_evaluate = (TextView) convertView.findViewById(R.id.tv_sales_and_good_evaluate);
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tv_remark = (TextView) convertView.findViewById(R.id.tv_remark);
			holder.tv_point = (TextView) convertView.findViewById(R.id.tv_point);
			holder.img = (ImageView) convertView.findViewById(R.id.img);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Goods goods = listGoods.get(position);
		// Only the first image of the goods is shown. With no images an empty URI is still passed,
		// so the loader takes over the recycled ImageView instead of leaving an earlier row's
		// picture on it.
		if (goods.getGoodsImages() != null && goods.getGoodsImages().size() > 0) {
			ImageLoader.getInstance().displayImage(((GoodsImage) goods.getGoodsImages().get(0)).getImage(), holder.img,
					MyApplication.options());
		} else {
			ImageLoader.getInstance().displayImage("", holder.img, MyApplication.options());
		}

		String cagetoryName = goods.getCategoryName();// 产品类型
		String firstPlace = goods.getFirstPlace();// 出发地
		// 复用的视图可能之前被隐藏，先恢复可见
		holder.tv_type_and_depart_place.setVisibility(View.VISIBLE);
		// The four branches cover every mix of empty and non-empty values, e.g. category Tour and
		// place Beijing give "Tour | Beijing". When both are empty the label is made INVISIBLE,
		// which keeps its space in the row.
		if (TextUtils.isEmpty(cagetoryName) && TextUtils.isEmpty(firstPlace)) {
			holder.tv_type_and_depart_place.setVisibility(View.INVISIBLE);
			holder.tv_type_and_depart_place.setText("");
		} else if (!TextUtils.isEmpty(cagetoryName) && TextUtils.isEmpty(firstPlace)) {
			holder.tv_type_and_depart_place.setText(cagetoryName);
		} else if (TextUtils.isEmpty(cagetoryName) && !TextUtils.isEmpty(firstPlace)) {
			holder.tv_type_and_depart_place.setText(firstPlace);
		} else if (!TextUtils.isEmpty(cagetoryName) && !TextUtils.isEmpty(firstPlace)) {
			holder.tv_type_and_depart_place.setText(cagetoryName + " | " + firstPlace);
		}

		holder.tv_price.setText(Utils.getDecimal("" + goods.getPrice()));

		// Both prices are strings parsed as floats, so a null or non-numeric value throws
		// NumberFormatException and binding stops. Example: market 1299 and price 999 give dif
		// 300.0, shown as a saving of ￥300.00. A zero or negative difference leaves the label
		// empty rather than hidden.
		float dif = Float.parseFloat(goods.getMarketPrice()) - Float.parseFloat(goods.getPrice());
		if (dif > 0) {
			DecimalFormat df = new DecimalFormat("0.00");// 格式化小数，不足的补0
			holder.tv_saved_money.setText("已省 ￥" + df.format(Double.parseDouble("" + dif)));
		} else {
			holder.tv_saved_money.setText("");
		}

		// soldCount must parse as an integer. With zero sales only the review percentage is shown,
		// padded with leading spaces.
		if (Integer.parseInt(goods.getSoldCount()) > 0) {
			holder.tv_sales_and_good_evaluate
					.setText("销量 " + goods.getSoldCount() + "   好评" + Utils.getDecimal(goods.getReview()) + "%");
		} else {
			holder.tv_sales_and_good_evaluate.setText("   好评 " + Utils.getDecimal(goods.getReview()) + "%");
		}

		holder.tv_title.setText(goods.getTitle());
		holder.tv_remark.setText(goods.getRemark());
		// Points are shown only when sendPoints is non-empty and not the string "0"; every other
		// case hides the label.
		if (!TextUtils.isEmpty(goods.getSendPoints()) && !"0".equals(goods.getSendPoints())) {
			holder.tv_point.setVisibility(View.VISIBLE);
			holder.tv_point.setText("赠" + goods.getSendPoints() + "积分");
		} else {
			holder.tv_point.setVisibility(View.INVISIBLE);
		}

		return convertView;
	}

	/**
	 * Replaces the backing list reference without copying and triggers a redraw; passing null
	 * makes the next getCount call throw.
	 */
	public void setData(List<Goods> listGoods) {
		this.listGoods = listGoods;
		notifyDataSetChanged();
	}

	/**
	 * Caches the row's child views so findViewById runs only when a row is first inflated.
	 */
	class ViewHolder {
		TextView tv_type_and_depart_place;
		TextView tv_price;
		TextView tv_saved_money;
		TextView tv_sales_and_good_evaluate;
		TextView tv_title;
		TextView tv_remark;
		TextView tv_point;
		ImageView img;
	}

}
