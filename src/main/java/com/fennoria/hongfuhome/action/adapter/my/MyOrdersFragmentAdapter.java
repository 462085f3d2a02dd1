/*
 * Renders a user's goods orders as list rows and sends the row button's clicks back to the host
 * through OperationOrderListener. getView reuses recycled rows via the ViewHold tag, writes the
 * order number, a status label, a status-dependent button text and the creation time, then fills
 * the goods area from the first InsGoods entry of the order only. Each bind rewrites or clears the
 * goods fields, so a recycled row is overwritten by the new order's data. setData swaps the whole
 * list and asks the list view to rebind.
 */
package com.fennoria.hongfuhome.action.adapter.my;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennoria.framework.thirdparty.io.vov.vitamio.utils.StringUtils;
import com.fennoria.hongfuhome.R;
import com.fennoria.hongfuhome.action.application.MyApplication;
import com.fennoria.hongfuhome.action.util.Utils;
import com.fennoria.hongfuhome.entity.result.Goods;
import com.fennoria.hongfuhome.entity.result.GoodsImage;
import com.fennoria.hongfuhome.entity.result.GoodsOrder;
import com.fennoria.hongfuhome.entity.result.GoodsProduct;
import com.fennoria.hongfuhome.entity.result.InsGoods;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MyOrdersFragmentAdapter extends BaseAdapter {

	private Context context;

	/**
	 * Receives button clicks; it may be null, in which case the click handler does nothing.
	 */
	private OperationOrderListener mListener;

	private List<GoodsOrder> orderList;

	public MyOrdersFragmentAdapter(Context context,
			OperationOrderListener paramListener, List<GoodsOrder> orderList) {
		this.context = context;
		this.orderList = orderList;
		this.mListener = paramListener;
	}

	@Override
	public int getCount() {
		return orderList.size();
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
	 * Keeps the caller's list object rather than copying its entries, then triggers a rebind of
	 * all visible rows.
	 */
	public void setData(List<GoodsOrder> orderList) {
		this.orderList = orderList;
		notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHold hold = null;
		if (null == convertView) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.my_orders_fragment_adapter_item, parent, false);
			hold = new ViewHold();
			hold.my_orders_fragment_adapter_item_title = (TextView) convertView
					.findViewById(R.id.my_orders_fragment_adapter_item_title);
			hold.my_fragment_adapter_adapter_title_type = (TextView) convertView
					.findViewById(R.id.my_fragment_adapter_adapter_title_type);
			hold.my_orders_fragment_adapter_item_type = (TextView) convertView
					.findViewById(R.id.my_orders_fragment_adapter_item_type);
			hold.my_orders_fragment_adapter_item_time = (TextView) convertView
					.findViewById(R.id.my_orders_fragment_adapter_item_time);
			hold.my_orders_fragment_adapter_item_money = (TextView) convertView
					.findViewById(R.id.my_orders_fragment_adapter_item_money);
			hold.my_orders_fragment_adapter_item_btn = (TextView) convertView
					.findViewById(R.id.my_orders_fragment_adapter_item_btn);
			hold.my_fragment_adapter_adapter_image = (ImageView) convertView
					.findViewById(R.id.my_fragment_adapter_adapter_image);

			hold.my_fragment_adapter_adapter_title = (TextView) convertView
					.findViewById(R.id.my_fragment_adapter_adapter_title);

			hold.my_fragment_adapter_adapter_count = (TextView) convertView
					.findViewById(R.id.my_fragment_adapter_adapter_count);

			hold.my_fragment_adapter_adapter_goodssize = (TextView) convertView
					.findViewById(R.id.my_fragment_adapter_adapter_goodssize);

			hold.my_fragment_adapter_adapter_money = (TextView) convertView
					.findViewById(R.id.my_fragment_adapter_adapter_money);
			convertView.setTag(hold);
		} else {
			hold = (ViewHold) convertView.getTag();
		}

		final GoodsOrder entity = orderList.get(position);
		hold.my_orders_fragment_adapter_item_title.setText("订单编号：" + entity.getOrderNo());
		// Status 1 reads as awaiting shipment, 2 as awaiting receipt, 3 as finished; any other
		// value, including 0 or negatives, is labelled cancelled.
		if (entity.getStatus() == 1) {
			hold.my_orders_fragment_adapter_item_type.setText("待发货");
		} else if (entity.getStatus() == 2) {
			hold.my_orders_fragment_adapter_item_type.setText("待收货");
		} else if (entity.getStatus() == 3) {
			hold.my_orders_fragment_adapter_item_type.setText("已结束");
		} else {
			hold.my_orders_fragment_adapter_item_type.setText("已取消");
		}

		// The button follows the same status codes: 1 urges the order, 2 confirms receipt, and 3
		// or any other value offers to order again; the click handler below branches on the same
		// codes.
		switch (entity.getStatus()) {
		case 1:
			hold.my_orders_fragment_adapter_item_btn.setText("催单");
			break;
		case 2:
			hold.my_orders_fragment_adapter_item_btn.setText("确认收货");
			break;

		default:
			hold.my_orders_fragment_adapter_item_btn.setText("再来一单");
			break;
		}
		hold.my_orders_fragment_adapter_item_time.setText(Utils.stampToTime(entity.getCreateTime()));

		// An order with a null or empty goods list skips this block. The else branch then clears
		// the image, title, specs, count, prices and badge left from the row it showed before.
		List<InsGoods> goodsListItem = entity.getInsGoods();

		if (goodsListItem != null && goodsListItem.size() > 0) {
			// Only the first goods entry is shown even when the order holds several; its goods and
			// product are dereferenced below without a null check, so each entry must carry both.
			Goods items = goodsListItem.get(0).getGoods();
			GoodsProduct product = goodsListItem.get(0).getGoodsProduct();

			if (items.getGoodsImages() != null
					&& items.getGoodsImages().size() > 0) {
				ImageLoader.getInstance().displayImage(
						((GoodsImage) items.getGoodsImages().get(0)).getImage(),
						hold.my_fragment_adapter_adapter_image,
						MyApplication.options());
			} else {
				// An empty URI is still passed so the loader replaces the image left over from a
				// recycled row.
				ImageLoader.getInstance().displayImage("",
						hold.my_fragment_adapter_adapter_image,
						MyApplication.options());
			}

			hold.my_fragment_adapter_adapter_title.setText(items.getName());
			// Cleared first so a product without specs does not keep the specs text of the row
			// this view showed before.
			hold.my_fragment_adapter_adapter_count.setText("");
			if(product.getSpecs() != null && product.getSpecs().length() > 0) {

				// 去括号，
				String specs = product.getSpecs().substring(1, product.getSpecs().length() - 1);
				if(specs != null && specs.length() > 0) {
					String[] values = specs.split(",");
					String [] vs = new String[values.length];
					for(int i=0; i < values.length; i++) {
						vs[i] = values[i].split(":", -1)[values[i].contains(":") ? 1 : 0].replaceAll("\"", "");
					}
					hold.my_fragment_adapter_adapter_count.setText(StringUtils.join(vs, ","));
				}
			}
		
			hold.my_fragment_adapter_adapter_goodssize.setText("x "
					+ goodsListItem.get(0).getNum());
			// Type "2" goods are priced in points: unit price and order total drop decimals and
			// end in 积分, with the total taken from getPoints. Type "4" and every other type show 元
			// with decimals and the total from getAmount; only "2" and "4" show the badge, each
			// with its own background.
			if ("2".equals(items.getType())) {
				hold.my_fragment_adapter_adapter_title_type
						.setVisibility(View.VISIBLE);
				hold.my_fragment_adapter_adapter_title_type
						.setBackground(context.getResources().getDrawable(
								R.mipmap.jifen_icon_bg));
				hold.my_fragment_adapter_adapter_money.setText(Utils
						.getNoDecimal(product.getPrice()) + " 积分");
				hold.my_orders_fragment_adapter_item_money.setText(Utils
						.getNoDecimal(entity.getPoints()) + " 积分");

			} else if ("4".equals(items.getType())) {
				hold.my_fragment_adapter_adapter_money.setText(Utils
						.getDecimal(product.getPrice()) + " 元");
				hold.my_fragment_adapter_adapter_title_type
						.setVisibility(View.VISIBLE);
				hold.my_fragment_adapter_adapter_title_type
						.setBackground(context.getResources().getDrawable(
								R.mipmap.fanli_icon_bg));
				hold.my_orders_fragment_adapter_item_money.setText(Utils
						.getDecimal(entity.getAmount()) + " 元");
			} else {
				hold.my_fragment_adapter_adapter_title_type
						.setVisibility(View.GONE);
				hold.my_fragment_adapter_adapter_money.setText(Utils
						.getDecimal(product.getPrice()) + " 元");
				hold.my_orders_fragment_adapter_item_money.setText(Utils
						.getDecimal(entity.getAmount()) + " 元");
			}

		} else {
			ImageLoader.getInstance().displayImage("",
					hold.my_fragment_adapter_adapter_image,
					MyApplication.options());
			hold.my_fragment_adapter_adapter_title.setText("");
			hold.my_fragment_adapter_adapter_count.setText("");
			hold.my_fragment_adapter_adapter_goodssize.setText("");
			hold.my_fragment_adapter_adapter_money.setText("");
			hold.my_orders_fragment_adapter_item_money.setText("");
			hold.my_fragment_adapter_adapter_title_type
					.setVisibility(View.GONE);
		}
		// A new listener is set on every bind so the captured entity and position belong to the
		// order now shown, not to the one the recycled view showed before.
		hold.my_orders_fragment_adapter_item_btn
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (MyOrdersFragmentAdapter.this.mListener != null) {
							switch (entity.getStatus()) {
							case 1:
								MyOrdersFragmentAdapter.this.mListener
										.CuiDan(position);
								break;
							case 2:
								// Unlike the other two cases this passes the order id parsed from
								// its string form, not the row position, whatever the interface's
								// parameter name; a non-numeric id throws NumberFormatException on
								// click.
								MyOrdersFragmentAdapter.this.mListener
										.Shouhuo(Integer.parseInt(entity.getId()));
								break;
							default:
								MyOrdersFragmentAdapter.this.mListener
										.Again(position);
								break;
							}

						}
					}
				});

		return convertView;
	}

	/**
	 * Caches the row's child views in the convertView tag so rebinding skips findViewById.
	 */
	class ViewHold {
		private TextView my_orders_fragment_adapter_item_title; // 标题
		private TextView my_orders_fragment_adapter_item_type; // 状态
		private TextView my_orders_fragment_adapter_item_time; // 时间
		private TextView my_fragment_adapter_adapter_title_type; // 商品类型
		private ImageView my_fragment_adapter_adapter_image; // 图片
		private TextView my_fragment_adapter_adapter_title; // 商品标题
		private TextView my_fragment_adapter_adapter_count; // 商品规格
		private TextView my_fragment_adapter_adapter_goodssize; // 商品个数
		private TextView my_fragment_adapter_adapter_money; // 商品价格
		private TextView my_orders_fragment_adapter_item_money; // 订单合计价格
		private TextView my_orders_fragment_adapter_item_btn; // 按钮

	}

	/**
	 * Implemented by the host screen; getView's click handler calls exactly one of these per
	 * click, chosen by the order's status.
	 */
	public interface OperationOrderListener {

		public void Shouhuo(int position);

		public void CuiDan(int position);

		public void Again(int position);

	}
}
