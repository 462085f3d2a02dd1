/*
 * Shows the details of one order loaded from the server and offers one action that depends on the
 * order's status. initview binds the views and reads either an "id" or an "orderNo" from the
 * launching intent; initData posts a lookup with it, and onResponse routes the reply by action
 * name to getMyOrderByOne, which parses the body into the shared order and goods fields and fills
 * the screen from the first item only. The bottom button then either shows a toast, posts a
 * receipt confirmation that reloads the order on success, or reorders through
 * ConfirmOrderActivity. Clicks that need order or goods do nothing until a load has set them.
 */
package com.fennoria.hongfuhome.action.activity.my;

import android.text.TextUtils;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextPaint;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.reflect.TypeToken;
import com.fennoria.framework.thirdparty.io.vov.vitamio.utils.StringUtils;
import com.fennoria.hongfuhome.R;
import com.fennoria.hongfuhome.action.activity.main.ConfirmOrderActivity;
import com.fennoria.hongfuhome.action.activity.main.GoodsDetailActivity;
import com.fennoria.hongfuhome.action.application.MyApplication;
import com.fennoria.hongfuhome.action.base.BaseActivity;
import com.fennoria.hongfuhome.action.util.Utils;
import com.fennoria.hongfuhome.action.view.startview.StarBar;
import com.fennoria.hongfuhome.entity.result.Goods;
import com.fennoria.hongfuhome.entity.result.GoodsOrder;
import com.fennoria.hongfuhome.entity.result.GoodsSpecification;
import com.fennoria.hongfuhome.entity.result.InsGoods;
import com.fennoria.hongfuhome.entity.result.OrderAddressHistory;
import com.fennoria.hongfuhome.entity.result.Shop;
import com.fennoria.hongfuhome.httpUtil.BaseCalback;
import com.fennoria.hongfuhome.httpUtil.HttpPostHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.Map;

public class OrderDetailActivity extends BaseActivity implements
		BaseCalback.OnPostResponseListener {

	private LinearLayout ll_return;
	private TextView my_orders_detail_ddnum, my_orders_detail_type;
	private Intent intent;
	private LinearLayout my_orders_detail_goods;
	private ImageView my_orders_detail_image;
	private TextView my_orders_detail_title, my_orders_detail_count,
			my_orders_detail_goodssize;
	private TextView my_orders_detail_goods_money, my_orders_detail_time;
	private LinearLayout ll_total_point;
	private TextView my_orders_detail_total_money, my_orders_detail_log;
	private LinearLayout activity_my_order_detail_address_lin;
	private TextView my_orders_detail_name, my_orders_detail_phone;
	private TextView my_orders_detail_address;
	private LinearLayout my_orders_detail_mendian;
	private ImageView my_orders_detail_tsdtp;
	private TextView my_orders_detail_tsdmc;
	private StarBar my_orders_detail_startbar;
	private TextView my_orders_detail_tdz, my_orders_detail_tjl;
	private TextView mall_activity_adapter_title_type;
	private TextView my_orders_detail_text, my_orders_detail_btn;
	private String orderId;
	/**
	 * Null until getMyOrderByOne has parsed a response; the button listener checks this before
	 * acting.
	 */
	GoodsOrder order;
	GoodsSpecification product;
	private String orderNo;
	/**
	 * Goods of the order's first item; stays null when that item has none, so a click on the goods
	 * row then does nothing.
	 */
	Goods goods;
	private TextView tv_point;
	private TextView tv_total_point;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_order_detail;
	}

	@Override
	protected void initview() {
		my_orders_detail_ddnum = (TextView) findViewById(R.id.my_orders_detail_ddnum);
		my_orders_detail_type = (TextView) findViewById(R.id.my_orders_detail_type);
		tv_point = (TextView) findViewById(R.id.tv_point);
		tv_total_point = (TextView) findViewById(R.id.tv_total_point);
		ll_return = (LinearLayout) findViewById(R.id.ll_return);
		ll_total_point = (LinearLayout) findViewById(R.id.ll_total_point);
		ll_return.setOnClickListener(this);
		my_orders_detail_goods = (LinearLayout) findViewById(R.id.my_orders_detail_goods);
		my_orders_detail_goods.setOnClickListener(this);
		my_orders_detail_image = (ImageView) findViewById(R.id.my_orders_detail_image);
		my_orders_detail_title = (TextView) findViewById(R.id.my_orders_detail_title);
		my_orders_detail_count = (TextView) findViewById(R.id.my_orders_detail_count);
		my_orders_detail_goodssize = (TextView) findViewById(R.id.my_orders_detail_goodssize);
		my_orders_detail_goods_money = (TextView) findViewById(R.id.my_orders_detail_goods_money);
		my_orders_detail_time = (TextView) findViewById(R.id.my_orders_detail_time);
		my_orders_detail_total_money = (TextView) findViewById(R.id.my_orders_detail_total_money);
		my_orders_detail_log = (TextView) findViewById(R.id.my_orders_detail_log);
		activity_my_order_detail_address_lin = (LinearLayout) findViewById(R.id.activity_my_order_detail_address_lin);
		my_orders_detail_name = (TextView) findViewById(R.id.my_orders_detail_name);
		my_orders_detail_phone = (TextView) findViewById(R.id.my_orders_detail_phone);
		my_orders_detail_address = (TextView) findViewById(R.id.my_orders_detail_address);
		my_orders_detail_mendian = (LinearLayout) findViewById(R.id.my_orders_detail_mendian);
		my_orders_detail_tsdtp = (ImageView) findViewById(R.id.my_orders_detail_tsdtp);
		my_orders_detail_tsdmc = (TextView) findViewById(R.id.my_orders_detail_tsdmc);
		my_orders_detail_startbar = (StarBar) findViewById(R.id.my_orders_detail_startbar);
		my_orders_detail_tdz = (TextView) findViewById(R.id.my_orders_detail_tdz);
		my_orders_detail_tjl = (TextView) findViewById(R.id.my_orders_detail_tjl);
		mall_activity_adapter_title_type = (TextView) findViewById(R.id.mall_activity_adapter_title_type);
		my_orders_detail_text = (TextView) findViewById(R.id.my_orders_detail_text);
		my_orders_detail_btn = (TextView) findViewById(R.id.my_orders_detail_btn);
		my_orders_detail_btn.setOnClickListener(this);
		// The "id" extra wins; "orderNo" is read only when "id" is missing or empty, and initData
		// builds its request from whichever was set.
		orderId = getIntent().getStringExtra("id");
		if (orderId == null || "".equals(orderId)) {
			orderNo = getIntent().getStringExtra("orderNo");
		}

		// 添加加粗
		TextPaint yhms_tpname = my_orders_detail_name.getPaint();
		yhms_tpname.setFakeBoldText(true);
		TextPaint yhms_tphone = my_orders_detail_phone.getPaint();
		yhms_tphone.setFakeBoldText(true);
	}

	@Override
	protected void initData() {
		Map<String, Object> param = new HashMap<String, Object>();
		// Exactly one key is sent: "id" when present, otherwise "orderNo", which may itself be
		// null if neither extra was passed.
		if (orderId != null && !"".equals(orderId)) {
			param.put("id", orderId);
		} else {
			param.put("orderNo", orderNo);
		}

		// The reply arrives in onResponse with action "getMyOrderByOne" and is handed to
		// getMyOrderByOne.
		HttpPostHelper.getMyOrderByOne(this, this, param);
	}

	/**
	 * 
	 * 获取订单
	 */
	private void getMyOrderByOne(String response) {
		// When the reply has no "body", nothing on the screen is changed.
		JSONObject object = (JSONObject) JSONObject.parseObject(response);
		if (object.get("body") == null) {

		} else {
			String listStr = object.get("body").toString();
			com.google.gson.Gson gson = new com.google.gson.Gson();
			// The body is re-serialised to a string and parsed with Gson into GoodsOrder, which
			// becomes the order field read by the button handlers.
			order = gson.fromJson(listStr, new TypeToken<GoodsOrder>() {
			}.getType());

			my_orders_detail_ddnum.setText(order.getOrderNo());

			// Status 1 and 2 get their own label and button text; any other value gets the third
			// label and the reorder text, which matches the last branch of the button listener.
			if (order.getStatus() == 1) {
				my_orders_detail_type.setText("待发货");
				my_orders_detail_btn.setText("催单");
			} else if (order.getStatus() == 2) {
				my_orders_detail_type.setText("待收货");
				my_orders_detail_btn.setText("确认收货");
			} else {
				my_orders_detail_type.setText("已结束");
				my_orders_detail_btn.setText("再来一单");
			}

			GoodsSpecification product = order.getInsGoods().get(0)
					.getGoodsProduct();

			// Only index 0 of the item list is shown; a null goods hides the whole goods row in
			// the else branch below.
			goods = order.getInsGoods().get(0).getGoods();
			if (goods != null) {
				if (goods.getGoodsImages() != null
						&& goods.getGoodsImages().size() > 0) {

					ImageLoader.getInstance().displayImage(
							goods.getGoodsImages().get(0).getImage(),
							my_orders_detail_image,
							MyApplication.options());
				} else {
					// With no images, an empty URL still goes through ImageLoader with the same
					// display options.
					ImageLoader.getInstance().displayImage("",
							my_orders_detail_image,
							MyApplication.options());
				}

				my_orders_detail_title.setText(goods.getName());
				my_orders_detail_count.setText("");
				// Type "2" and "4" show the badge with different backgrounds, "1" and "3" hide it,
				// and any other value leaves its visibility as the layout set it.
				if (goods.getType().equals("1")) {
					mall_activity_adapter_title_type.setVisibility(View.GONE);
				} else if (goods.getType().equals("2")) {
					mall_activity_adapter_title_type
							.setVisibility(View.VISIBLE);
					mall_activity_adapter_title_type.setBackground(getResources().getDrawable(R.mipmap.jifen_icon_bg));
				} else if (goods.getType().equals("3")) {
					mall_activity_adapter_title_type.setVisibility(View.GONE);
				} else if (goods.getType().equals("4")) {
					mall_activity_adapter_title_type
							.setVisibility(View.VISIBLE);
					mall_activity_adapter_title_type.setBackground(getResources().getDrawable(R.mipmap.fanli_icon_bg));
				}
				if (null != product.getSpecs() && product.getSpecs().length() > 0) {
					String specs = product.getSpecs().substring(1,
							product.getSpecs().length() - 1);
					if (specs != null && specs.length() > 0) {
						String[] values = specs.split(",");
						String[] vs = new String[values.length];
						for (int i = 0; i < values.length; i++) {
							vs[i] = values[i].split(":", -1)[values[i].contains(":") ? 1 : 0].replaceAll("\"", "");
						}
						my_orders_detail_count.setText(StringUtils.join(vs,
								","));
					}
				}
				// This block sets the text that is finally shown. For example, specs
				// {"colour":"red","size":"L"} lose the outer braces, the quotes are removed and
				// each colon becomes a space, giving colour red,size L.
				if (product.getSpecs() != null
						&& product.getSpecs().length() > 0) {
					String specs = product.getSpecs()
							.substring(1, product.getSpecs().length() - 1)
							.replaceAll("\"", "")
							.replaceAll(":", " ");
					my_orders_detail_count.setText(specs);
				} else {
					my_orders_detail_count.setText("");
				}
				my_orders_detail_goodssize.setText("x "
						+ order.getInsGoods().get(0).getNum());

				// The check compares strings, so only exactly "0" hides the per-item points label
				// and the total points row.
				if ("0".equals(order.getInsGoods().get(0)
						.getOrderExtraPoints())) {
					tv_point.setVisibility(View.INVISIBLE);
					ll_total_point.setVisibility(View.GONE);
				} else {
					tv_point.setText("赠"
							+ order.getInsGoods().get(0).getOrderExtraPoints()
							+ "积分");
					// The total is the per-item extra points times the quantity, both parsed as
					// long. For example, "5" points with num "3" shows +15 followed by the points
					// suffix.
					tv_total_point.setText("+"
							+ Long.parseLong(order.getInsGoods().get(0)
									.getOrderExtraPoints())
							* Long.parseLong(order.getInsGoods().get(0)
									.getNum()) + "积分");
					tv_point.setVisibility(View.VISIBLE);
					ll_total_point.setVisibility(View.VISIBLE);
				}
				// Type "2" goods are priced in points, so the unit price and the order total come
				// from the points fields without decimals; other types use the amount with
				// decimals and the currency suffix.
				if ("2".equals(goods.getType())) {
					my_orders_detail_goods_money.setText(Utils.getNoDecimal(product.getPrice())
							+ " 积分");
					my_orders_detail_total_money.setText(Utils.getNoDecimal(order.getPoints())
							+ " 积分");
				} else {
					my_orders_detail_goods_money.setText(Utils.getDecimal(product.getPrice())
							+ " 元");
					my_orders_detail_total_money.setText(Utils.getDecimal(order.getAmount())
							+ " 元");
				}
			}else{
				my_orders_detail_goods.setVisibility(View.GONE);
			}

			my_orders_detail_time
					.setText(Utils.stampToTime(order.getCreateTime()));

			// Take-goods type 1 and 2 have their own labels; any other value is shown as the third
			// delivery mode.
			if (order.getTakeGoodsType() == 1) {
				my_orders_detail_log.setText("到店自提");
			} else if (order.getTakeGoodsType() == 2) {
				my_orders_detail_log.setText("快递配送(免费)");
			} else {
				my_orders_detail_log.setText("门店配送(免费)");
			}

			// Type 1 shows the shop block and hides the address block. When the shop is null, the
			// shop block is made visible but left unfilled.
			if (order.getTakeGoodsType() == 1) {
				Shop orderShop = order.getGetShopMsg();
				if (null != orderShop) {
					activity_my_order_detail_address_lin.setVisibility(View.GONE);
					my_orders_detail_mendian.setVisibility(View.VISIBLE);
					ImageLoader.getInstance().displayImage(orderShop.getIcon(), my_orders_detail_tsdtp,
							MyApplication.options());
					my_orders_detail_tsdmc.setText(orderShop.getName());
					// An empty or null level shows zero stars; otherwise the string is parsed as a
					// float star mark. The bar is then made read-only.
					my_orders_detail_startbar.setStarMark(TextUtils.isEmpty(orderShop.getLevel()) ? 0 : Float.parseFloat(orderShop.getLevel()));
					my_orders_detail_startbar.setmClickable(false);
					my_orders_detail_tdz.setText(orderShop.getAddress());
					my_orders_detail_tjl.setText(orderShop.getDistance());
				}else {
					my_orders_detail_mendian.setVisibility(View.VISIBLE);
				}
			} else {
				// For every other take-goods type, the delivery address block is shown instead of
				// the shop block. When the address is null, the block is made visible but left
				// unfilled.
				OrderAddressHistory userAddress = order.getUserAddress();
				if (null != userAddress) {
					activity_my_order_detail_address_lin.setVisibility(View.VISIBLE);
					my_orders_detail_mendian.setVisibility(View.GONE);
					my_orders_detail_name.setText(userAddress.getName());
					my_orders_detail_phone.setText(userAddress.getPhone());
					my_orders_detail_address.setText(userAddress.getAddress());
				}else {
					activity_my_order_detail_address_lin.setVisibility(View.VISIBLE);
				}
			}

			my_orders_detail_text.setText(order.getMemo());
		}

	}

	/**
	 * Shows a local toast only; no request is sent for status 1.
	 */
	public void cuiDan() {
		Utils.showToast("催单成功", this);
	}

	/**
	 * Sends the loaded order's id with status "3". The reply reaches modifyMyOrder through
	 * onResponse under action "modifyMyOrder".
	 */
	public void shouHuo() {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("id", order.getId());
		param.put("status", "3");
		HttpPostHelper.modifyMyOrder(this, this, param);
	}

	/**
	 * A null response is ignored. The body is read as an integer count, and a value above zero
	 * counts as success.
	 */
	private void modifyMyOrder(String response) {
		if (response != null) {
			JSONObject object = (JSONObject) JSONObject.parseObject(response);
			if (object.get("body") == null) {

			} else {
				if (Integer.parseInt(object.getString("body")) > 0) {
					Utils.showToast("确认收货成功！", this);
					// On success the order is fetched again, so the status label and button text
					// move to the branch for the new status.
					initData();
				} else {
					Utils.showToast("确认收货失败！", this);
				}
			}
		}
	}

	@Override
	protected void setListener() {
		my_orders_detail_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Clicks before the order has loaded are ignored.
				if (order != null) {
					if (order.getStatus() == 1) {
						cuiDan();
					} else if (order.getStatus() == 2) {
						shouHuo();
					} else {
						// Reordering passes the first item's quantity, goods id and product id to
						// ConfirmOrderActivity. Nothing happens when that item has no goods.
						Intent intent = new Intent();
						// Reordering always uses the first item, matching what getMyOrderByOne
						// displays. The quantity string is parsed as an int for the "number"
						// extra.
						InsGoods insGoods = order.getInsGoods().get(0);
						if (insGoods.getGoods() == null) {
							return;
						}
						intent.setClass(OrderDetailActivity.this,
								ConfirmOrderActivity.class);
						intent.putExtra("number", Integer.parseInt(insGoods.getNum()));
						intent.putExtra("goodId", insGoods.getGoods().getId());
						intent.putExtra("productId", insGoods.getGoodsProduct().getId());
						startActivity(intent);
					}
				}
			}
		});
	}

	private void orderHandle(String type, String goodsId) {
		if ("1".equals(type)) {
			showToast("催单成功");
		} else {
			showToast("收货成功");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_return:
			finish();
			break;
		// Opens the goods detail page with the loaded goods' id; before loading, or when the first
		// item has no goods, the click does nothing.
		case R.id.my_orders_detail_goods:
			if(goods != null) {
				intent = new Intent(OrderDetailActivity.this,
						GoodsDetailActivity.class);
				intent.putExtra("goods_id",goods.getId());
				startActivity(intent);
			}
		default:
			break;
		}
	}

	/**
	 * Nothing is shown when a request starts.
	 */
	@Override
	public void onStartPost(String action) {

	}

	@Override
	public void onResponse(boolean result, String jsonStr, String action) {
		// Failed requests are dropped silently, and actions other than the two below are ignored.
		if (result) {
			if (action.equals("getMyOrderByOne")) {
				getMyOrderByOne(jsonStr);
			}
			if (action.equals("modifyMyOrder")) {
				modifyMyOrder(jsonStr);
			}
		}

	}
}
