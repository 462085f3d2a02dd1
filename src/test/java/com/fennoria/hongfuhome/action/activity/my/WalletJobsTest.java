/*
 * Drives the app's wallet screens under Robolectric from a signed-in main screen and compares what
 * they show with the fields and rows ShopServer keeps for the user. Alipay payments go through the
 * SDK's PayTask, which SeenPayTask shadows to record each order string before running the real
 * method. WeChat payments find no app to open. Neither kind credits anything, so tests check the
 * prepay rows and that balance and points are unchanged. The one test that alters a server field
 * puts it back in a finally block.
 */
package com.fennoria.hongfuhome.action.activity.my;

import static org.hamcrest.CoreMatchers.containsString;
import static org.hamcrest.CoreMatchers.not;
import static org.hamcrest.MatcherAssert.assertThat;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.fennoria.hongfuhome.AppHost;
import com.fennoria.hongfuhome.R;
import com.fennoria.hongfuhome.action.activity.main.GoodsDetailActivity;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import shopserver.ShopServer;

/**
 * Wallet and points: 我的 → 我的钱包, its overview, top-ups and points bought through the
 * payment stand-ins (which never pay), the points screen, giving points, the details page by page,
 * and the checks on bad input.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WalletJobsTest {

	/** The server stand-in runs before a test reads its state. */
	@Before
	public void startServer() {
		// Starting it before each test means the userField reads made before the app opens already
		// see the server's data.
		AppHost.server();
	}

	/**
	 * Signs in with the given phone, returns to the main screen and opens 我的钱包; the assert makes a
	 * wrong screen fail here rather than later.
	 */
	private static Activity wallet(String phone) throws Exception {
		Activity main = AppHost.signIn(phone, "登录/注册");
		AppHost.back(main);
		AppHost.tap(main, "我的钱包");
		Activity wallet = AppHost.follow();
		assertTrue(wallet instanceof MyWalletActivity);
		return wallet;
	}

	/**
	 * Takes the last row as the prepay just made; it returns null when the user has none, which
	 * the bad-input test checks.
	 */
	private static JsonObject lastPrepay(String phone) {
		List<JsonObject> rows = ShopServer.userRows("prepays", phone);
		return rows.isEmpty() ? null : rows.get(rows.size() - 1);
	}

	/**
	 * Locale.ROOT keeps a dot as the decimal mark whatever the default locale is; for example
	 * "150" becomes "150.00" and "12.5" becomes "12.50".
	 */
	private static String money(String v) {
		return String.format(Locale.ROOT, "%.2f", Double.parseDouble(v));
	}

	@Test
	public void theWalletShowsBalancePointsRebateAndFuWa() throws Exception {
		String phone = "13800000000";
		Activity wallet = wallet(phone);
		String shown = AppHost.texts(wallet);
		AppHost.screenshot(wallet, "13-wallet");
		// Each expected figure is read from the server at run time, except the fixed 150.00元
		// amount.
		assertThat(shown, containsString(money(ShopServer.userField(phone, "balance")) + "元"));
		assertThat(shown, containsString(ShopServer.userField(phone, "integral") + "积分"));
		assertThat(shown, containsString("150.00元"));
		assertThat(shown, containsString(ShopServer.userField(phone, "totalFuwaAmount") + "个"));
	}

	@Test
	public void theWalletComesBackWhenTheServerHasNoBalance() throws Exception {
		String phone = "13800000002";
		Activity wallet = wallet(phone);
		String shown = money(ShopServer.userField(phone, "balance")) + "元";
		// set returns the field's previous value; keeping it lets finally write it back even when
		// an assert fails, so row 3 is left as it was.
		String balance = ShopServer.set("users", "3", "balance", "");
		try {
			// back from the points screen the wallet asks again; an empty balance leaves the one shown
			AppHost.tap(wallet, "我的积分");
			AppHost.close(AppHost.follow());
			AppHost.back(wallet);
			String again = AppHost.texts(wallet);
			assertThat(again, containsString(shown));
			assertThat(again, containsString(ShopServer.userField(phone, "integral") + "积分"));
		} finally {
			ShopServer.set("users", "3", "balance", balance);
		}
	}

	/** Sees each order the app hands to the Alipay SDK's PayTask, which then answers as it does. */
	@Implements(PayTask.class)
	public static class SeenPayTask {
		/**
		 * Static, so it gathers orders from every PayTask the app creates; a Vector, whose methods
		 * are synchronized, so an add from a payment thread and a read from the test do not race.
		 */
		static final List<String> orders = new Vector<String>();
		@RealObject
		PayTask real;

		@Implementation
		protected Map<String, String> payV2(String orderInfo, boolean showLoading) {
			orders.add(orderInfo);
			// The @Direct reflector calls PayTask's own payV2 and not this shadow, so recording
			// does not recurse and the SDK still returns its own answer.
			return reflector(Sdk.class, real).payV2(orderInfo, showLoading);
		}

		@ForType(PayTask.class)
		interface Sdk {
			@Direct
			Map<String, String> payV2(String orderInfo, boolean showLoading);
		}
	}

	@Test
	@Config(instrumentedPackages = "com.alipay.sdk", shadows = SeenPayTask.class)
	public void topUpAndBuyPointsStayUnpaid() throws Exception {
		String phone = "13800000000";
		String balance = ShopServer.userField(phone, "balance");
		String points = ShopServer.userField(phone, "integral");
		Activity wallet = wallet(phone);
		AppHost.tap(wallet, "我的余额");
		Activity top = AppHost.follow();
		assertTrue(top instanceof BalanceActivity);
		assertThat(AppHost.texts(top), containsString("余额：" + money(balance) + " 元"));

		// Alipay (checked first): the order is made and handed through AlipayUtil to PayTask, whose
		// stand-in answers it cancelled; the screen says nothing and nothing is credited
		AppHost.tap(top, "50元");
		AppHost.tap(top, "立即支付");
		JsonObject order = lastPrepay(phone);
		// The order string handed to PayTask carries the server's outTradeNo, which ties the SDK
		// call to the prepay row; index 0 is this top-up, and the points purchase below is index
		// 1.
		assertThat(SeenPayTask.orders.get(0), containsString("out_trade_no=" + order.get("outTradeNo").getAsString()));
		assertEquals("alipay", order.get("channel").getAsString());
		assertEquals("balance", order.get("purpose").getAsString());
		assertEquals("50.00", order.get("orderFee").getAsString());
		assertEquals("unpaid", order.get("status").getAsString());
		assertNotEquals("支付成功", ShadowToast.getTextOfLatestToast());

		// WeChat Pay with an amount of one's own: the request goes to the SDK, which finds no WeChat app
		AppHost.tap(top, "其他金额");
		AlertDialog amount = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) amount.findViewById(R.id.balance_activity_recylerview_et)).setText("88");
		AppHost.tap(amount.getButton(AlertDialog.BUTTON_POSITIVE));
		AppHost.tap(top, "微信支付");
		AppHost.tap(top, "立即支付");
		assertEquals("正常调起支付", ShadowToast.getTextOfLatestToast());
		// no WeChat app to hand the request to: nothing is opened
		for (Intent next = AppHost.nextStarted(); next != null; next = AppHost.nextStarted()) {
			assertThat(String.valueOf(next.getComponent()) + next.getPackage(), not(containsString("com.tencent.mm")));
		}
		order = lastPrepay(phone);
		assertEquals("weixin", order.get("channel").getAsString());
		assertEquals("88.00", order.get("orderFee").getAsString());
		// Neither payment was completed, so the server still holds the balance read at the start.
		assertEquals(balance, ShopServer.userField(phone, "balance"));
		AppHost.screenshot(top, "13-top-up");
		top.finish();

		// points at the server's scale (10 a yuan)
		AppHost.tap(wallet, "我的积分");
		Activity mine = AppHost.follow();
		AppHost.tap(mine, "购买积分");
		Activity buy = AppHost.follow();
		assertTrue(buy instanceof BuyIntegralActivity);
		// typed on the keyboard, the whole-number field drops the '.'
		((EditText) buy.findViewById(R.id.et_amount)).getText().append("12.5");
		assertEquals("125", ((EditText) buy.findViewById(R.id.et_amount)).getText().toString());
		// ten digits, more than an int holds
		AppHost.type(buy, R.id.et_amount, "3000000000");
		assertEquals("30000000000", ((TextView) buy.findViewById(R.id.tv_bank_title)).getText().toString());
		AppHost.type(buy, R.id.et_amount, "20");
		assertEquals("200", ((TextView) buy.findViewById(R.id.tv_bank_title)).getText().toString());
		AppHost.tap(buy, "立即支付");
		// The order is for the 20 yuan typed last, not for the 200 points shown, and its purpose
		// is points.
		order = lastPrepay(phone);
		assertThat(SeenPayTask.orders.get(1), containsString("out_trade_no=" + order.get("outTradeNo").getAsString()));
		assertEquals("points", order.get("purpose").getAsString());
		assertEquals("20.00", order.get("orderFee").getAsString());
		assertEquals("unpaid", order.get("status").getAsString());
		assertNotEquals("支付成功", ShadowToast.getTextOfLatestToast());
		assertEquals(points, ShopServer.userField(phone, "integral"));
	}

	@Test
	public void pointsSignInOnceADayGoodsAndGivingPoints() throws Exception {
		String phone = "13800000001";
		// Points are parsed before the app opens so the expected values after signing in and
		// giving can be computed.
		int points = Integer.parseInt(ShopServer.userField(phone, "integral"));
		int others = Integer.parseInt(ShopServer.userField("13800000000", "integral"));
		Activity wallet = wallet(phone);
		AppHost.tap(wallet, "我的积分");
		Activity mine = AppHost.follow();
		assertTrue(mine instanceof MyPointActivity);
		assertEquals(String.valueOf(points), ((TextView) mine.findViewById(R.id.activity_integral_balance)).getText().toString());
		assertThat(AppHost.texts(mine), containsString("品牌蓝牙耳机"));

		AppHost.tap(mine, "立即签到");
		// The result must carry the success line, the 5 points and a one-day streak, and the
		// balance on screen rises by 5 at once.
		String shown = AppHost.showing(mine, "获得5积分");
		assertThat(shown, containsString("签到成功"));
		assertThat(shown, containsString("获得5积分"));
		assertThat(shown, containsString("已连续签到1天"));
		assertEquals(String.valueOf(points + 5), ((TextView) mine.findViewById(R.id.activity_integral_balance)).getText().toString());
		AppHost.screenshot(mine, "13-points-signed");
		GridView goods = mine.findViewById(R.id.activity_integral_gridview);
		// Clicking the first grid item starts GoodsDetailActivity with that item's id as a string
		// extra, here 7.
		goods.performItemClick(goods.getChildAt(0), 0, 0);
		Intent detail = AppHost.nextStarted();
		assertEquals(GoodsDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("7", detail.getStringExtra("goods_id"));
		// After signing in, the button reads 已签到; a second tap is refused, and the server still
		// holds points + 5, so no second reward was given.
		AppHost.tap(mine, "已签到");
		assertEquals("今天已经签到过了", ShadowToast.getTextOfLatestToast());
		assertEquals(String.valueOf(points + 5), ShopServer.userField(phone, "integral"));

		AppHost.tap(mine, "赠送积分");
		Activity give = AppHost.follow();
		assertTrue(give instanceof ZSIntegralActivity);
		AppHost.type(give, R.id.et_amount, "13800000000");
		AppHost.type(give, R.id.et_num, "30");
		AppHost.tap(give, "立即支付");
		// The confirmation names both the count and the receiving phone before anything is sent.
		assertThat(AppHost.texts(give), containsString("确定赠送30积分给【13800000000】吗？"));
		AppHost.tap(give, "确定");
		assertEquals("赠送成功!", ShadowToast.getTextOfLatestToast());
		// For example, from 100 points the giver ends with 100 + 5 - 30 = 75, and the receiver
		// gains exactly 30.
		assertEquals(String.valueOf(points + 5 - 30), ShopServer.userField(phone, "integral"));
		assertEquals(String.valueOf(others + 30), ShopServer.userField("13800000000", "integral"));
	}

	@Test
	public void detailsPageByPage() throws Exception {
		String phone = "13800000000";
		Activity wallet = wallet(phone);
		AppHost.tap(wallet, "我的积分");
		Activity mine = AppHost.follow();
		AppHost.tap(mine, "明细");
		Activity details = AppHost.follow();
		assertTrue(details instanceof PointDetailActivity);
		assertThat(AppHost.texts(details), containsString("积分明细"));
		ListView list = details.findViewById(R.id.activity_detaile_listview);
		assertEquals(10, list.getAdapter().getCount());
		// scrolled to the end, the user pulls up for the next page
		list.setSelection(9);
		AppHost.waitFor(100);
		pullUp(details.findViewById(R.id.activity_detaile_container));
		AppHost.waitFor(1600);
		int rows = ShopServer.userRows("integralDetails", phone).size();
		// A second page adds up to 10 rows, so 14 server rows show as 14, while 25 show as 20.
		assertEquals(Math.min(rows, 20), list.getAdapter().getCount());
		list.setSelection(list.getAdapter().getCount() - 1);
		AppHost.waitFor(100);
		// After scrolling to the new end, 注册奖励 is among the rows shown.
		assertThat(AppHost.texts(details), containsString("注册奖励"));
		AppHost.screenshot(details, "13-point-details-page-2");
		details.finish();
		mine.finish();

		AppHost.tap(wallet, "我的余额");
		Activity top = AppHost.follow();
		AppHost.tap(top, "明细");
		details = AppHost.follow();
		String shown = AppHost.texts(details);
		assertThat(shown, containsString("余额明细"));
		assertThat(shown, containsString("余额充值"));
	}

	/**
	 * Sends one gesture, since all three events share downTime t: down 10 pixels above the bottom,
	 * then a move and an up at half height, 50 and 100 ms later, an upward drag of about half the
	 * view.
	 */
	private static void pullUp(View view) {
		long t = SystemClock.uptimeMillis();
		float x = view.getWidth() / 2f;
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, view.getHeight() - 10, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, view.getHeight() / 2f, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, view.getHeight() / 2f, 0));
	}

	@Test
	public void badAmountsAndGiftsShowTheirMessageAndSendNothing() throws Exception {
		String phone = "13800000003";
		Activity wallet = wallet(phone);
		AppHost.tap(wallet, "我的余额");
		Activity top = AppHost.follow();
		// 其他金额 picked, then the dialog cancelled: no amount
		AppHost.tap(top, "其他金额");
		// Cancelling the custom-amount dialog leaves no amount chosen.
		AppHost.tap(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE));
		AppHost.tap(top, "立即支付");
		assertEquals("请选择或填写金额", ShadowToast.getTextOfLatestToast());
		top.finish();

		AppHost.tap(wallet, "我的积分");
		Activity mine = AppHost.follow();
		AppHost.tap(mine, "购买积分");
		Activity buy = AppHost.follow();
		AppHost.tap(buy, "立即支付");
		assertEquals("请填写购买金额！", ShadowToast.getTextOfLatestToast());
		// The empty purchase never reached the server, so this user has no prepay row.
		assertEquals(null, lastPrepay(phone));
		buy.finish();

		String points = ShopServer.userField(phone, "integral");
		AppHost.tap(mine, "赠送积分");
		Activity give = AppHost.follow();
		AppHost.tap(give, "立即支付");
		assertEquals("请填写赠送对象！", ShadowToast.getTextOfLatestToast());
		AppHost.type(give, R.id.et_amount, "13900000000");
		AppHost.tap(give, "立即支付");
		assertEquals("请填写赠送数量！", ShadowToast.getTextOfLatestToast());
		// Without a count, the confirmation dialog is never opened.
		assertThat(AppHost.texts(give), not(containsString("赠送提示")));
		// the server's answers: no such user, too many points, oneself
		String[][] cases = {{"13900000000", "10", "赠送对象不存在!"}, {"13800000000", "999999", "赠送者积分不足!"}, {phone, "10", "不能赠送给自己!"}};
		for (String[] c : cases) {
			AppHost.type(give, R.id.et_amount, c[0]);
			AppHost.type(give, R.id.et_num, c[1]);
			AppHost.tap(give, "立即支付");
			AppHost.tap(give, "确定");
			assertEquals(c[2], ShadowToast.getTextOfLatestToast());
		}
		// None of the refused gifts changed this user's points.
		assertEquals(points, ShopServer.userField(phone, "integral"));
	}
}
