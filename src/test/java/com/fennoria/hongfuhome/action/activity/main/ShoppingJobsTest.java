/*
 * Runs shopping journeys through the real screens. Goods are opened from the home page, the zones
 * and the search, a specification is chosen in the sheet dialog, and orders are confirmed with a
 * delivery way, an address or store and a payment; the tests then work through my orders and check
 * the rows ShopServer holds afterwards. Most tests sign in a seed user first, so the balance,
 * points and member quota each test relies on come from that user's row. The local tap helpers
 * find a view by its shown text and climb to something clickable, turning a tap on a list row into
 * an item click. user, last, order and row read server tables or screen rows back for the
 * assertions.
 */
package com.fennoria.hongfuhome.action.activity.main;

import static org.hamcrest.CoreMatchers.containsString;
import static org.hamcrest.CoreMatchers.not;
import static org.hamcrest.MatcherAssert.assertThat;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.fennoria.hongfuhome.AppHost;
import com.fennoria.hongfuhome.R;
import com.fennoria.hongfuhome.action.activity.my.BalanceActivity;
import com.fennoria.hongfuhome.action.activity.my.BuyClubCardActivity;
import com.fennoria.hongfuhome.action.activity.my.MyAddressActivity;
import com.fennoria.hongfuhome.action.activity.my.MyOrderActivity;
import com.fennoria.hongfuhome.action.activity.my.OrderDetailActivity;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import shopserver.ShopServer;

/** Shopping, orders and addresses, run from the launcher by taps and typed text. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShoppingJobsTest {

	/** Launcher -> MainActivity -> 我的 -> 登录/注册 as the demo user; returns MainActivity. */
	public static Activity loggedIn() throws Exception {
		// The phone signed in here is the one user() reads, so balance and points checks refer to
		// this user.
		return AppHost.signIn("13800000000", "登录/注册");
	}

	@Test
	public void anOrderPlacedFromTheHomePageShowsInMyOrdersAndMovesTheBalance() throws Exception {
		Activity main = loggedIn();
		// Read before ordering so the drop can be checked: 195.80 is two white cups at 97.90 each.
		double balance = Double.parseDouble(user("balance"));
		AppHost.tap(main, "首页");
		tap(main, "不锈钢保温杯");
		Activity detail = AppHost.follow();
		assertTrue(detail instanceof GoodsDetailActivity);
		AppHost.screenshot(detail, "11-goods-detail");
		AppHost.tap(detail, "立即购买");
		// The sheet is a dialog, so its views are searched under the dialog's window, not the
		// activity's.
		View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		tap(sheet, "白色");
		// ＋ takes the quantity from 1 to 2, which is the num checked on the stored order.
		tap(sheet, "＋");
		assertThat(AppHost.texts(sheet), containsString("已选择：白色"));
		tap(sheet, "立即购买");
		Activity confirm = AppHost.follow();
		assertTrue(confirm instanceof ConfirmOrderActivity);
		assertThat(AppHost.texts(confirm), containsString("195.80"));
		// 配送方式 -> 快递配送: back on the order, the default address is shown
		AppHost.tap(confirm, "配送方式");
		Activity way = AppHost.follow();
		assertTrue(way instanceof DeliveryWayActivity);
		AppHost.tap(way, "快递配送");
		// The delivery screen is given time to close itself after the choice; isFinishing is only
		// checked after that.
		AppHost.waitFor(200);
		assertTrue(way.isFinishing());
		AppHost.back(confirm);
		AppHost.screenshot(confirm, "11-confirm");
		assertThat(AppHost.texts(confirm), containsString("快递配送（免费）"));
		assertThat(AppHost.texts(confirm), containsString("科技园南路88号3栋501"));
		// With express chosen, the pickup store line no longer shows.
		assertThat(AppHost.texts(confirm), not(containsString("洪福到家南山旗舰店")));
		type(confirm, R.id.et_remark, "下午送");
		AppHost.tap(confirm, "立即支付");
		AppHost.tap(confirm, "确定");
		assertEquals("下单成功！", ShadowToast.getTextOfLatestToast());
		assertTrue(confirm.isFinishing());
		// Compared with a tolerance, since both balances are parsed from text as doubles.
		assertEquals(balance - 195.80, Double.parseDouble(user("balance")), 0.001);
		JsonObject order = last("orders");
		// takeGoodsType "2" is what the express choice stores.
		assertEquals("2", order.get("takeGoodsType").getAsString());
		assertEquals("下午送", order.get("memo").getAsString());
		assertEquals("2", order.getAsJsonArray("insGoods").get(0).getAsJsonObject().get("num").getAsString());
		// 我的 -> 我的订单: the new order is first, waiting for shipment
		AppHost.tap(main, "我的");
		AppHost.tap(main, "我的订单");
		Activity orders = AppHost.follow();
		AppHost.screenshot(orders, "11-my-orders");
		String shown = AppHost.texts(orders);
		// The order number comes from the server row, so the list must show that same order.
		assertThat(shown, containsString("订单编号：" + order.get("orderNo").getAsString()));
		assertThat(shown, containsString("195.80 元"));
	}

	@Test
	public void theSpecificationSheetOpenedAgainOrdersTheSpecificationItShows() throws Exception {
		Activity main = loggedIn();
		AppHost.tap(main, "首页");
		tap(main, "不锈钢保温杯");
		Activity detail = AppHost.follow();
		AppHost.tap(detail, "立即购买");
		tap(AppHost.dialog(), "白色");
		// White was chosen, then the sheet is closed without ordering.
		ShadowDialog.getLatestDialog().dismiss();
		AppHost.settle();
		AppHost.tap(detail, "立即购买");
		View sheet = AppHost.dialog();
		// Reopened, the sheet shows 黑色 again, and ordering must use that shown specification:
		// 89.00 for one.
		assertThat(AppHost.texts(sheet), containsString("已选择：黑色"));
		tap(sheet, "立即购买");
		Activity confirm = AppHost.follow();
		assertThat(AppHost.texts(confirm), containsString("89.00"));
	}

	@Test
	public void theOrderConfirmationOpensWhenTheNearestStoreHasNoRating() throws Exception {
		Activity main = loggedIn();
		// Clears the level of shops 1 to 7, keeping the previous values that set returns, so the
		// nearest store surely has no rating.
		String[] levels = new String[7];
		for (int i = 0; i < levels.length; i++) {
			levels[i] = ShopServer.set("shops", "" + (i + 1), "level", null);
		}
		try {
			AppHost.tap(main, "首页");
			tap(main, "不锈钢保温杯");
			Activity detail = AppHost.follow();
			AppHost.tap(detail, "立即购买");
			tap(AppHost.dialog(), "立即购买");
			Activity confirm = AppHost.follow();
			assertThat(AppHost.texts(confirm), containsString("89.00"));
		} finally {
			// Restored in finally so later tests see the ratings even when an assertion above
			// fails.
			for (int i = 0; i < levels.length; i++) {
				ShopServer.set("shops", "" + (i + 1), "level", levels[i]);
			}
		}
	}

	@Test
	public void myOrdersShowAgainWhenTheScreenIsRecreated() throws Exception {
		AppHost.logIn("13800000000");
		// The orders screen is built directly, without the splash, so logIn must store the session
		// first.
		ActivityController<MyOrderActivity> orders = Robolectric.buildActivity(MyOrderActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MyOrderActivity.class)).setup();
		AppHost.settle();
		// the phone is turned: the system recreates the screen and restores its order pages
		orders.recreate();
		AppHost.settle();
		assertThat(AppHost.texts(orders.get()), containsString("订单编号："));
	}

	@Test
	public void aZoneListsItsGoodsByCategoryAndSortPageByPage() throws Exception {
		AppHost.launch();
		// 3100 ms is the 1500 + 1600 that StartTest waits before the splash has handed over to
		// MainActivity.
		AppHost.waitFor(3100);
		Activity main = AppHost.follow();
		AppHost.tap(main, "鸿福易购");
		Activity zone = AppHost.follow();
		assertTrue(zone instanceof MemberSpecialZoneActivity);
		ListView list = (ListView) zone.findViewById(R.id.lv_goods_list);
		// first page: the best sellers, ten of them; pulling up brings the rest
		assertEquals(10, list.getAdapter().getCount());
		assertThat(AppHost.texts(zone), containsString("电影兑换券"));
		// Selecting row 9, the last of the first page, puts the list at its end so the upward pull
		// counts as loading more.
		list.setSelection(9);
		AppHost.settle();
		pull(zone.findViewById(R.id.my_ptrclassic_frame), -600);
		// 14 is the ten first-page goods plus the four the pull brought.
		assertEquals(14, list.getAdapter().getCount());
		AppHost.tap(zone, "全部");
		choose("积分商品");
		assertEquals(4, list.getAdapter().getCount());
		AppHost.tap(zone, "排序");
		choose("价格最低");
		AppHost.screenshot(zone, "11-zone");
		// Sorted by lowest price, the cheapest points goods come first.
		assertEquals("咖啡兑换券", firstShown(list));
		AppHost.tap(zone, "全部");
		choose("生活服务券");
		assertEquals(2, list.getAdapter().getCount());
		// pulling down reloads the first page with the same choices
		pull(zone.findViewById(R.id.my_ptrclassic_frame), 600);
		// The pull down keeps both category and sort: still 2 rows, with the same first name.
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("咖啡兑换券", firstShown(list));
	}

	@Test
	public void myOrdersConfirmReceiptReorderAndOpenTheDetail() throws Exception {
		Activity main = loggedIn();
		AppHost.tap(main, "我的");
		AppHost.tap(main, "待收货");
		Activity orders = AppHost.follow();
		AppHost.frames(500);
		assertThat(AppHost.texts(orders), containsString("订单编号：HF20260002"));
		// row() climbs from the order number to that order's list row, so 确认收货 is looked for
		// inside this order only.
		tap(row(orders, "订单编号：HF20260002"), "确认收货");
		AppHost.frames(4000);
		// Confirming receipt stores status "3", and the order leaves the 待收货 list.
		assertEquals("3", order("HF20260002").get("status").getAsString());
		assertThat(AppHost.texts(orders), not(containsString("订单编号：HF20260002")));
		AppHost.tap(orders, "已完成");
		AppHost.frames(500);
		AppHost.screenshot(orders, "11-orders-finished");
		assertThat(AppHost.texts(orders), containsString("订单编号：HF20260002"));
		// 再来一单 orders the same goods in the same quantity (2 bags of rice)
		tap(row(orders, "订单编号：HF20260001"), "再来一单");
		Activity again = AppHost.follow();
		assertTrue(again instanceof ConfirmOrderActivity);
		// The quantity comes from the old order, 2 bags, which gives the 119.80 below at 59.90 a
		// bag.
		assertEquals("2", ((TextView) again.findViewById(R.id.tv_number)).getText().toString());
		assertThat(AppHost.texts(again), containsString("119.80"));
		// the detail, and 再来一单 from there
		AppHost.drain();
		// The orders screen is still referenced, so its row can be tapped while the reorder screen
		// stays open.
		tap(row(orders, "订单编号：HF20260001"), "订单编号：HF20260001");
		Activity detail = AppHost.follow();
		assertTrue(detail instanceof OrderDetailActivity);
		AppHost.screenshot(detail, "11-order-detail");
		assertThat(AppHost.texts(detail), containsString("五常有机大米"));
		AppHost.tap(detail, "再来一单");
		Activity again2 = AppHost.follow();
		assertEquals("2", ((TextView) again2.findViewById(R.id.tv_number)).getText().toString());
	}

	/** The row of a list on screen that shows the text. */
	public static View row(Activity activity, String text) {
		View view = AppHost.find(activity.getWindow().getDecorView(), text);
		if (view == null) {
			throw new AssertionError("no \"" + text + "\" shown");
		}
		// The text must sit inside an AdapterView; otherwise the climb reaches the window's root,
		// whose parent is not a View, and the cast fails.
		while (!(view.getParent() instanceof AdapterView)) {
			view = (View) view.getParent();
		}
		return view;
	}

	/** The server's order of that number. */
	static JsonObject order(String orderNo) {
		JsonObject order = AppHost.row("orders", "orderNo", orderNo);
		// A missing order becomes a named assertion failure instead of a null further on.
		if (order == null) {
			throw new AssertionError("no order " + orderNo);
		}
		return order;
	}

	@Test
	public void aPointsOrderGoesToAnAddressPickedFromTheList() throws Exception {
		Activity main = loggedIn();
		// Points read before ordering, so the drop by 500 can be checked.
		long points = Long.parseLong(user("integral"));
		AppHost.tap(main, "首页");
		tap(main, "电影兑换券");
		Activity detail = AppHost.follow();
		// goods without specifications go straight to the order
		AppHost.tap(detail, "立即购买");
		Activity confirm = AppHost.follow();
		// Points goods are priced in 积分, not money.
		assertThat(AppHost.texts(confirm), containsString(" 积分"));
		AppHost.tap(confirm, "配送方式");
		AppHost.tap(AppHost.follow(), "快递配送");
		AppHost.waitFor(200);
		AppHost.back(confirm);
		AppHost.tap(confirm, "收货地址");
		Activity pick = AppHost.follow();
		assertTrue(pick instanceof MyAddressActivity);
		// a second address, not the default, added from the list and picked
		AppHost.tap(pick, "新增收货地址");
		Activity add = AppHost.follow();
		AppHost.type(add, R.id.activity_my_addresss_detail_name, "李四");
		AppHost.type(add, R.id.activity_my_addresss_detail_phone, "13912345678");
		AppHost.tap(add, "所在地区");
		// The region picker is a dialog; 完成 accepts the region it already shows.
		tap(AppHost.dialog(), "完成");
		AppHost.type(add, R.id.activity_my_addresss_detail_xxdz, "人民路1号");
		AppHost.tap(add, "保存");
		AppHost.back(pick);
		// Tapping the new row picks that address and closes the list.
		tap(pick, "李四");
		assertTrue(pick.isFinishing());
		AppHost.back(confirm);
		AppHost.tap(confirm, "立即支付");
		AppHost.tap(confirm, "确定");
		assertEquals("下单成功！", ShadowToast.getTextOfLatestToast());
		assertEquals(points - 500, Long.parseLong(user("integral")));
		JsonObject order = last("orders");
		assertEquals("500", order.get("points").getAsString());
		// The order carries the picked address, not the default one.
		assertThat(order.get("userAddress").toString(), containsString("人民路1号"));
	}

	@Test
	public void confirmingAnOrderChecksQuantityAddressAndBalance() throws Exception {
		Activity main = AppHost.signIn("13800000003", "登录/注册");
		// Orders are counted so the refusals below can be shown to add none.
		int orders = JsonParser.parseString(ShopServer.rows("orders")).getAsJsonArray().size();
		AppHost.tap(main, "首页");
		tap(main, "不锈钢保温杯");
		Activity detail = AppHost.follow();
		AppHost.tap(detail, "立即购买");
		tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "立即购买");
		Activity confirm = AppHost.follow();
		// the quantity stays at one
		AppHost.tap(confirm, "－");
		assertEquals("1", ((TextView) confirm.findViewById(R.id.tv_number)).getText().toString());
		// express delivery without an address: told, nothing sent
		AppHost.tap(confirm, "配送方式");
		AppHost.tap(AppHost.follow(), "快递配送");
		AppHost.waitFor(200);
		AppHost.back(confirm);
		assertThat(AppHost.texts(confirm), containsString("添加收货地址"));
		AppHost.tap(confirm, "立即支付");
		AppHost.tap(confirm, "确定");
		// Express delivery without an address is refused with a toast before anything is sent.
		assertEquals("请填写收货地址！", ShadowToast.getTextOfLatestToast());
		// pickup at a store chosen from the list; the balance is too low: the top-up prompt
		AppHost.tap(confirm, "配送方式");
		AppHost.tap(AppHost.follow(), "到店自提");
		AppHost.waitFor(200);
		AppHost.back(confirm);
		AppHost.tap(confirm, "门店");
		Activity shops = AppHost.follow();
		assertTrue(shops instanceof SelectShopActivity);
		tap(shops, "洪福到家福田店");
		AppHost.back(confirm);
		assertThat(AppHost.texts(confirm), containsString("洪福到家福田店"));
		AppHost.tap(confirm, "立即支付");
		AppHost.tap(confirm, "确定");
		AppHost.screenshot(confirm, "11-balance-too-low");
		assertThat(AppHost.texts(confirm), containsString("余额不足，是否立即去充值？"));
		// The balance prompt came without a new order row.
		assertEquals(orders, JsonParser.parseString(ShopServer.rows("orders")).getAsJsonArray().size());
		AppHost.drain();
		AppHost.tap(confirm, "立即充值");
		// 立即充值 opens the balance screen.
		assertEquals(BalanceActivity.class.getName(), AppHost.nextStarted().getComponent().getClassName());
		// too few points for a points item (3000 points, the user has 1500)
		AppHost.tap(main, "积分商城");
		Activity zone = AppHost.follow();
		tap(zone, "品牌蓝牙耳机");
		Activity earphones = AppHost.follow();
		AppHost.tap(earphones, "立即购买");
		tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "立即购买");
		Activity pointsOrder = AppHost.follow();
		AppHost.tap(pointsOrder, "立即支付");
		AppHost.tap(pointsOrder, "确定");
		assertEquals("积分不足！", ShadowToast.getTextOfLatestToast());
		// Too few points: refused, and still no new order row.
		assertEquals(orders, JsonParser.parseString(ShopServer.rows("orders")).getAsJsonArray().size());
	}

	@Test
	public void aVipOrderBeyondTheMemberQuotaOffersToRaiseIt() throws Exception {
		// the user's member quota (100.00) is below the goods' price (168.00), the balance is not
		Activity main = AppHost.signIn("13800000002", "登录/注册");
		int orders = JsonParser.parseString(ShopServer.rows("orders")).getAsJsonArray().size();
		AppHost.tap(main, "首页");
		AppHost.tap(main, "会员特区");
		tap(AppHost.follow(), "会员专享坚果礼盒");
		Activity detail = AppHost.follow();
		AppHost.tap(detail, "立即购买");
		// the specification sheet
		for (android.app.Dialog shown : ShadowDialog.getShownDialogs()) {
			if (AppHost.find(shown.getWindow().getDecorView(), "选择规格") != null) {
				tap(shown.getWindow().getDecorView(), "立即购买");
			}
		}
		Activity confirm = AppHost.follow();
		AppHost.tap(confirm, "配送方式");
		AppHost.tap(AppHost.follow(), "到店自提");
		AppHost.waitFor(200);
		AppHost.back(confirm);
		AppHost.tap(confirm, "门店");
		tap(AppHost.follow(), "洪福到家福田店");
		AppHost.back(confirm);
		AppHost.tap(confirm, "立即支付");
		AppHost.tap(confirm, "确定");
		assertThat(AppHost.texts(confirm), containsString("对不起，您的会员额度已不足"));
		// The quota refusal added no order.
		assertEquals(orders, JsonParser.parseString(ShopServer.rows("orders")).getAsJsonArray().size());
		AppHost.drain();
		AppHost.tap(confirm, "提升额度");
		// 提升额度 leads to buying a club card.
		assertEquals(BuyClubCardActivity.class.getName(), AppHost.nextStarted().getComponent().getClassName());
	}

	@Test
	public void aVipUserOrdersMemberGoodsInTheSpecificationChosenInTheSheet() throws Exception {
		Activity main = AppHost.signIn("13800000001", "登录/注册");
		ShopServer.set("users", "2", "balance", "1000.00");
		AppHost.tap(main, "首页");
		AppHost.tap(main, "会员特区");
		tap(AppHost.follow(), "会员专享橄榄油");
		Activity detail = AppHost.follow();
		AppHost.tap(detail, "立即购买");
		View sheet = AppHost.dialog();
		// Choosing 2L and ＋ is what must give product 1202 and num 2 on the stored order line.
		tap(sheet, "2L");
		tap(sheet, "＋");
		tap(sheet, "立即购买");
		Activity confirm = AppHost.follow();
		AppHost.tap(confirm, "立即支付");
		AppHost.tap(confirm, "确定");
		assertEquals("下单成功！", ShadowToast.getTextOfLatestToast());
		JsonObject line = last("orders").getAsJsonArray("insGoods").get(0).getAsJsonObject();
		assertEquals("1202", line.getAsJsonObject("goodsProduct").get("id").getAsString());
		assertEquals("2", line.get("num").getAsString());
	}

	@Test
	public void aGoodsItemGatesVipGoodsAndCallsCustomerService() throws Exception {
		// This user is below VIP1, so the member goods are gated.
		Activity main = AppHost.signIn("13800000003", "登录/注册");
		AppHost.tap(main, "首页");
		AppHost.tap(main, "会员特区");
		Activity zone = AppHost.follow();
		tap(zone, "灵芝孢子粉");
		Activity vip = AppHost.follow();
		assertTrue(vip instanceof GoodsDetailActivity);
		AppHost.tap(vip, "立即购买");
		AppHost.screenshot(vip, "11-vip-gate");
		assertThat(AppHost.texts(vip), containsString("该特区仅限VIP1及以上用户专享"));
		AppHost.drain();
		AppHost.tap(vip, "成为会员");
		// 成为会员 leads to buying a club card.
		assertEquals(BuyClubCardActivity.class.getName(), AppHost.nextStarted().getComponent().getClassName());
		// travel goods: 联系客服 offers the number of api/getConfig and opens the dialer
		AppHost.tap(main, "游天下");
		tap(main, "深圳出发，双飞五天四晚");
		Activity travel = AppHost.follow();
		AppHost.tap(travel, "联系客服");
		// The dialog shows the number from the config, and 确定 must dial exactly that number.
		assertThat(AppHost.texts(travel), containsString("400-800-8888"));
		AppHost.drain();
		AppHost.tap(travel, "确定");
		Intent dial = AppHost.nextStarted();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:400-800-8888", dial.getDataString());
	}

	@Test
	public void goodsWithoutSpecificationsShowTheirOwnPriceAndCannotBeBought() throws Exception {
		loggedIn();
		// an off-shelf item with no specifications (stubs/server/data.json goods 20), as a shared link opens it
		Activity detail = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), GoodsDetailActivity.class).putExtra("goods_id", "20"));
		assertThat(AppHost.texts(detail), containsString("竹纤维毛巾"));
		// With no specifications, the price and stock come from the goods row itself: market price
		// 0.00 and stock 0.
		assertThat(AppHost.texts(detail), containsString(" 市场价: ¥ 0.00"));
		assertThat(AppHost.texts(detail), containsString("库存:0"));
		AppHost.drain();
		AppHost.tap(detail, "立即购买");
		// Nothing was started, so the item cannot be bought.
		assertEquals(null, AppHost.nextStarted());
		// a 会员特区 goods without specifications shows its own price too
		ShopServer.set("goods", "20", "type", "4");
		Activity vip = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), GoodsDetailActivity.class).putExtra("goods_id", "20"));
		assertThat(AppHost.texts(vip), containsString(" 市场价: ¥ 0.00"));
	}

	@Test
	public void searchFindsGoodsAndShopsAndKeepsItsHistoryUntilCleared() throws Exception {
		AppHost.launch();
		AppHost.waitFor(3100);
		Activity main = AppHost.follow();
		AppHost.tap(main.findViewById(R.id.ll_search));
		Activity search = AppHost.follow();
		assertTrue(search instanceof SearchActivity);
		AppHost.tap(search, "搜索");
		// An empty search is refused with a toast.
		assertEquals("请输入商品/商家关键字", ShadowToast.getTextOfLatestToast());
		// The field gets focus first, as a user's tap would give it, before the text is typed.
		search.findViewById(R.id.et_search).requestFocus();
		AppHost.type(search, R.id.et_search, "大米");
		AppHost.tap(search, "搜索");
		AppHost.screenshot(search, "11-search");
		assertThat(AppHost.texts(search), containsString("五常有机大米"));
		tap(search, "五常有机大米");
		Activity goods = AppHost.follow();
		assertTrue(goods instanceof GoodsDetailActivity);
		// a second search, for shops
		search.finish();
		AppHost.tap(main.findViewById(R.id.ll_search));
		Activity again = AppHost.follow();
		// The word from the first search is already in the history.
		assertThat(AppHost.texts(again), containsString("大米"));
		again.findViewById(R.id.et_search).requestFocus();
		AppHost.type(again, R.id.et_search, "福田");
		AppHost.tap(again, "搜索");
		AppHost.tap(again, "商家");
		AppHost.screenshot(again, "11-search-shops");
		assertThat(AppHost.texts(again), containsString("洪福到家福田店"));
		// the history keeps both words until it is cleared
		again.finish();
		AppHost.tap(main.findViewById(R.id.ll_search));
		Activity third = AppHost.follow();
		assertThat(AppHost.texts(third), containsString("福田"));
		AppHost.tap(third.findViewById(R.id.activity_search_fragment_history_delete));
		// 删除 confirms the clearing.
		AppHost.tap(third, "删除");
		assertEquals("清除搜索历史成功", ShadowToast.getTextOfLatestToast());
		assertThat(AppHost.texts(third), not(containsString("大米")));
	}

	@Test
	public void searchResultsOutliveTheScreenBeingRecreated() throws Exception {
		// Only the server is set up; the search screen is built without the splash.
		AppHost.server();
		ActivityController<SearchActivity> controller = Robolectric.buildActivity(SearchActivity.class).setup();
		Activity search = controller.get();
		search.findViewById(R.id.et_search).requestFocus();
		AppHost.type(search, R.id.et_search, "大米");
		AppHost.tap(search, "搜索");
		assertThat(AppHost.texts(search), containsString("五常有机大米"));
		// as after a rotation: the goods and shops pages come back with the screen
		controller.recreate();
		AppHost.settle();
		// After recreate, the controller holds a new activity, so search must be fetched again
		// before use.
		search = controller.get();
		search.findViewById(R.id.et_search).requestFocus();
		AppHost.type(search, R.id.et_search, "福田");
		AppHost.tap(search, "搜索");
		AppHost.tap(search, "商家");
		assertThat(AppHost.texts(search), containsString("洪福到家福田店"));
		// Runs the rest of the lifecycle so the screen ends.
		controller.pause().stop().destroy();
	}

	/** Picks an item of the drop-down menu on screen. */
	static void choose(String item) throws InterruptedException {
		// The menu is the latest popup window; its items are compared with equals against the
		// label, so they must be Strings.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		ListView menu = (ListView) popup.getContentView();
		for (int i = 0; i < menu.getAdapter().getCount(); i++) {
			if (item.equals(menu.getAdapter().getItem(i))) {
				// The click is made by position with a null view, as no row view is needed to
				// choose.
				menu.performItemClick(null, i, i);
				AppHost.settle();
				return;
			}
		}
		throw new AssertionError("no \"" + item + "\" in the menu");
	}

	/** A finger drawn down (dy > 0, pull to refresh) or up (dy < 0, load more) over a list, then what it loads. */
	static void pull(View frame, float dy) throws InterruptedException {
		// A pull down starts 10 px below the top edge, a pull up 10 px above the bottom, both at
		// the horizontal centre; dy = 600 goes from y = 10 to y = 610.
		float x = frame.getWidth() / 2f, y = dy > 0 ? 10 : frame.getHeight() - 10;
		long t = SystemClock.uptimeMillis();
		frame.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++) {
			// Ten moves of a tenth of dy each, 16 ms apart; for dy = -600 that is -60 px a step.
			frame.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16, MotionEvent.ACTION_MOVE, x, y + dy * i / 10, 0));
		}
		frame.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, y + dy, 0));
		// Frames are run after the release so whatever the pull loads can arrive.
		AppHost.frames(4000);
	}

	/** The name on the first row of a goods list. */
	static String firstShown(ListView list) {
		// getView(0, null, list) builds a fresh row for position 0; the first line of its text is
		// the goods name.
		View row = list.getAdapter().getView(0, null, list);
		return AppHost.texts(row).split("\n")[0];
	}

	/** The demo user's field on the server. */
	static String user(String field) {
		// The demo user's row is looked up by phone; a missing field throws on
		// get(field).getAsString().
		return AppHost.row("users", "phone", "13800000000").get(field).getAsString();
	}

	/** The last row of a server table. */
	static JsonObject last(String table) {
		JsonArray rows = JsonParser.parseString(ShopServer.rows(table)).getAsJsonArray();
		// An empty table gives get(-1), which throws.
		return rows.get(rows.size() - 1).getAsJsonObject();
	}

	/** Types into a field, as the keyboard does (the text is an Editable). */
	static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).getText().append(text);
	}

	/** A tap on the shown text of a screen; a row of a list is tapped as the list's item. */
	static void tap(Activity activity, String text) throws Exception {
		// Earlier work is drained before the text is looked up on the screen.
		AppHost.drain();
		tap(activity.getWindow().getDecorView(), text);
	}

	/** A tap on the shown text inside a window (a screen's or a dialog's). */
	public static void tap(View root, String text) throws InterruptedException {
		View view = AppHost.find(root, text);
		if (view == null) {
			throw new AssertionError("no \"" + text + "\" shown");
		}
		// Climbs to the nearest clickable ancestor, but stops below a list so a row is never
		// passed over for the list itself.
		while (!view.isClickable() && view.getParent() instanceof View && !(view.getParent() instanceof AdapterView)) {
			view = (View) view.getParent();
		}
		// A row that is not clickable itself is tapped as its list's item, by its position and
		// that position's id.
		if (!view.isClickable() && view.getParent() instanceof AdapterView) {
			AdapterView<?> list = (AdapterView<?>) view.getParent();
			int position = list.getPositionForView(view);
			list.performItemClick(view, position, list.getItemIdAtPosition(position));
			AppHost.settle();
			return;
		}
		// Anything else clickable, found at or above the text, gets a plain tap.
		AppHost.tap(view);
	}
}
