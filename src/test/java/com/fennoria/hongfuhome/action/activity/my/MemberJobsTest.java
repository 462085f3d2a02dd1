/*
 * Runs the member-centre flows from MainActivity through AppHost taps and checks screen text
 * against rows in the server's tables. signedIn signs in through the 我的会员 entry and stores
 * MainActivity in the package-visible signedInMain, which JoinJobsTest also reads. user fetches
 * one field of a user's row by phone. turn drags the date dialog's wheels with synthetic touch
 * events, and charts counts ring charts to catch a duplicate after a reload. Expected figures come
 * from server rows or from dates relative to today, so the checks follow the seeded data.
 */
package com.fennoria.hongfuhome.action.activity.my;

import static org.hamcrest.CoreMatchers.containsString;
import static org.hamcrest.CoreMatchers.not;
import static org.hamcrest.MatcherAssert.assertThat;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.fennoria.hongfuhome.AppHost;
import com.fennoria.hongfuhome.R;
import com.fennoria.hongfuhome.action.activity.util.HistoryTrendActivity;
import com.fennoria.hongfuhome.view.CustomCircle;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * Membership: the member centre, club cards, rebates, FuWa and its auction, invitations,
 * each run from the start by taps against the server stand-in, and the checks they rest on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MemberJobsTest {

	/** MainActivity of the last {@link #signedIn}. */
	static Activity signedInMain;

	/** Starts the app and signs in from 我的 (its entries ask for the login first); returns MainActivity on 我的. */
	static Activity signedIn(String phone) throws Exception {
		// The assignment sits inside the return, so every call overwrites signedInMain, even when
		// a caller ignores the result.
		return signedInMain = AppHost.signIn(phone, "我的会员");
	}

	static String user(String phone, String field) {
		// Fields come back as strings, so callers either compare the text as stored or parse it
		// themselves, as the balance checks do.
		return AppHost.row("users", "phone", phone).get(field).getAsString();
	}

	/** Drags a wheel up by as many rows as its selection is to move on from the first. */
	static void turn(View wheel, int rows) {
		// A row is taken as 16sp times 2.2. At a scale of 1 that is 35.2px, so rows = 3 moves the
		// finger up 105.6px.
		float row = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, wheel.getResources().getDisplayMetrics()) * 2.2f;
		long t = SystemClock.uptimeMillis();
		float from = wheel.getHeight() / 2f;
		// Down, move and up share the down time t, with the move 50 ms later and the release 10 ms
		// after that. rows = 0 gives a touch in place, leaving the first entry selected.
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, from, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, from - rows * row, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 10, from - rows * row, 0));
	}

	static int charts(Activity member) {
		LinearLayout rebate = member.findViewById(R.id.ll_rebate);
		int n = 0;
		// Only direct children of ll_rebate that are CustomCircle count, so a reload that adds a
		// second ring yields 2.
		for (int i = 0; i < rebate.getChildCount(); i++) {
			n += rebate.getChildAt(i) instanceof CustomCircle ? 1 : 0;
		}
		return n;
	}

	@Test
	public void memberCentreShowsLevelLimitsAndRebatesWithOneRingChart() throws Exception {
		Activity main = signedIn("13800000000");
		AppHost.tap(main, "我的会员");
		Activity member = AppHost.follow();
		AppHost.screenshot(member, "14-member-centre");
		String shown = AppHost.texts(member);
		assertThat(shown, containsString("洪福会员"));
		assertThat(shown, containsString("会员到期: "));
		assertThat(shown, containsString(user("13800000000", "vipBalanceSum")));
		assertThat(shown, containsString("166.50")); // the two club-card rebate payouts of the seed
		assertEquals(1, charts(member));
		// back from a page the centre links to: it reloads, and still shows one ring chart
		InstrumentationRegistry.getInstrumentation().callActivityOnRestart(member);
		AppHost.settle();
		assertEquals(1, charts(member));
		AppHost.tap(member, "开通会员");
		// The started intent is inspected instead of followed, so only the target class is
		// checked.
		assertEquals(BuyClubCardActivity.class.getName(), AppHost.nextStarted().getComponent().getClassName());
	}

	@Test
	public void clubCardBoughtWithTheBalanceSharedAndListed() throws Exception {
		Activity main = signedIn("13800000000");
		AppHost.tap(main, "我的会员");
		Activity member = AppHost.follow();
		AppHost.tap(member, "提升我的VIP等级");
		Activity cards = AppHost.follow();
		assertThat(AppHost.texts(cards), containsString("银卡会员"));
		android.widget.GridView grid = cards.findViewById(R.id.gv_club_card_list);
		// getChildAt(0) needs the grid laid out. Position 0 is the first card, whose page shows
		// ￥199.00.
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		Activity card = AppHost.follow();
		assertThat(AppHost.texts(card), containsString("￥199.00"));
		double balance = Double.parseDouble(user("13800000000", "balance"));
		int bought = AppHost.count("userMembers", "userId", "1");
		AppHost.tap(card, "立即购买");
		AppHost.tap(card, "确定");
		assertEquals("购买成功！", ShadowToast.getTextOfLatestToast());
		// Both balances are parsed to doubles, so they are compared within 0.001 rather than
		// exactly.
		assertEquals(balance - 199, Double.parseDouble(user("13800000000", "balance")), 0.001);
		assertEquals(bought + 1, AppHost.count("userMembers", "userId", "1"));
		AppHost.tap(card, "分享");
		AppHost.tap(AppHost.popup(), "微信");
		// The share cannot complete under the test, so only the unfinished-share message is
		// checked.
		assertThat(ShadowToast.getTextOfLatestToast(), containsString("分享未完成"));
		AppHost.tap(cards, "购买记录");
		Activity record = AppHost.follow();
		AppHost.screenshot(record, "14-club-card-record");
		assertThat(AppHost.texts(record), containsString("银卡会员"));
	}

	@Test
	public void rebatePayoutsTotalsAndMonthlyBills() throws Exception {
		Activity main = signedIn("13800000000");
		AppHost.tap(main, "我的会员");
		Activity member = AppHost.follow();
		AppHost.tap(member, "会员卡返利");
		Activity payouts = AppHost.follow();
		assertThat(AppHost.texts(payouts), containsString("第2期返利"));
		assertThat(AppHost.texts(payouts), containsString("+83.25元"));
		// member is still open under the payouts page, so the next entry is tapped on it.
		AppHost.tap(member, "货品返利");
		Activity goods = AppHost.follow();
		assertThat(AppHost.texts(goods), containsString("消费累计: " + user("13800000000", "totalConsumeAmount") + "元"));
		AppHost.tap(goods, "货品返利明细");
		Activity bills = AppHost.follow();
		assertThat(AppHost.texts(bills), containsString("月份账单"));
		// filtered to the month of the seed's bill of 35 days ago, on the wheels of the date dialog
		Calendar month = Calendar.getInstance();
		// Going back 35 days can cross one or two month ends. From 10 March, for example, it gives
		// 3 February, and that month is what the wheels are turned to.
		month.add(Calendar.DAY_OF_MONTH, -35);
		AppHost.tap(bills, "筛选");
		View wheels = AppHost.dialog();
		// The year wheel is turned by that year label's index in FanLiListActivity.yearList, so an
		// index of 2 drags two rows from the first entry.
		turn(wheels.findViewById(R.id.loop1), FanLiListActivity.yearList.indexOf(month.get(Calendar.YEAR) + "年"));
		// Calendar.MONTH is zero-based, so January needs no turn and December eleven. The heading
		// check below adds 1 back.
		turn(wheels.findViewById(R.id.loop2), month.get(Calendar.MONTH));
		AppHost.tap(wheels.findViewById(R.id.finish));
		AppHost.screenshot(bills, "14-rebate-bills-of-a-month");
		String shown = AppHost.texts(bills);
		assertThat(shown, containsString(month.get(Calendar.YEAR) + "年" + (month.get(Calendar.MONTH) + 1) + "月"));
		assertThat(shown, containsString("70.00元"));
		// Bills 5 and 65 days old usually fall in other months. Only when a month differs from the
		// chosen one must its bill heading be absent.
		for (int days : new int[] {65, 5}) {
			Calendar other = Calendar.getInstance();
			other.add(Calendar.DAY_OF_MONTH, -days);
			if (other.get(Calendar.MONTH) != month.get(Calendar.MONTH)) {
				assertThat(shown, not(containsString((other.get(Calendar.MONTH) + 1) + "月份账单")));
			}
		}
	}

	@Test
	public void fuWaHoldingsAndTheAuction() throws Exception {
		Activity main = signedIn("13800000002");
		AppHost.tap(main, "我的会员");
		Activity member = AppHost.follow();
		AppHost.tap(member, "福娃分红");
		Activity fuwa = AppHost.follow();
		assertThat(AppHost.texts(fuwa), containsString(user("13800000002", "totalFuwaAmount") + "个"));
		AppHost.tap(fuwa, "福娃竞拍");
		Activity auction = AppHost.follow();
		AppHost.screenshot(auction, "14-auction");
		ListView lots = auction.findViewById(R.id.lv_auction_list);
		View lot = null; // the lot that starts at 1000 points
		for (int i = 0; i < lots.getChildCount(); i++) {
			// The loop keeps the last laid-out child holding 1000积分, so lot ends on that row. Rows
			// not laid out as children are not searched.
			lot = AppHost.find(lots.getChildAt(i), "1000积分") != null ? lots.getChildAt(i) : lot;
		}
		assertNotNull(lot);
		String left = ((TextView) lot.findViewById(R.id.tv_second_one)).getText().toString();
		Thread.sleep(2100); // the countdown runs on a timer of its own, by the wall clock
		// waitFor then runs the UI work the timer posted, so the seconds text can have changed.
		AppHost.waitFor(100);
		assertThat(((TextView) lot.findViewById(R.id.tv_second_one)).getText().toString(), not(left));
		AppHost.tap(lot.findViewById(R.id.tv_auction_status));
		View bid = AppHost.popup();
		((TextView) bid.findViewById(R.id.et_bid)).setText("1200");
		AppHost.tap(bid.findViewById(R.id.tv_confirm_bid));
		assertEquals("出价成功！", ShadowToast.getTextOfLatestToast());
		// The new top bid is stored as concludedPrice of AU10003.
		assertEquals("1200", AppHost.row("auctions", "tradeNo", "AU10003").get("concludedPrice").getAsString());
		AppHost.tap(auction, "发布竞拍");
		View publish = AppHost.popup();
		((TextView) publish.findViewById(R.id.et_auction_number)).setText("100");
		((TextView) publish.findViewById(R.id.et_auction_total_price)).setText("8OO"); // a slip of the finger
		int published = AppHost.count("auctions", "sellerId", "3");
		AppHost.tap(publish.findViewById(R.id.tv_confirm_publish));
		assertEquals("竞拍总价请输入100整数倍!", ShadowToast.getTextOfLatestToast());
		((TextView) publish.findViewById(R.id.et_auction_total_price)).setText("800");
		AppHost.tap(publish.findViewById(R.id.tv_confirm_publish));
		assertEquals("发布成功！", ShadowToast.getTextOfLatestToast());
		// A valid publish adds one auction with this user as seller.
		assertEquals(published + 1, AppHost.count("auctions", "sellerId", "3"));
		AppHost.tap(auction, "记录");
		AppHost.tap(auction, "我发布的");
		AppHost.screenshot(auction, "14-auction-mine");
		// The mine tab's adapter count equals this seller's auction rows, so every auction the
		// user published is listed.
		assertEquals(published + 1, ((ListView) auction.findViewById(R.id.lv_auction_list)).getAdapter().getCount());
		AppHost.tap(auction, "历史记录");
		Activity trend = AppHost.follow();
		assertTrue(trend instanceof HistoryTrendActivity);
		AppHost.screenshot(trend, "14-auction-price-history");
		// a row a day, from six days ago
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_MONTH, -6);
		assertThat(AppHost.texts(trend), containsString(new java.text.SimpleDateFormat("yyyy-MM-dd").format(day.getTime())));
	}

	@Test
	public void inviteLinkSharedAndRewardsListed() throws Exception {
		Activity main = signedIn("13800000000");
		AppHost.tap(main, "邀好友得奖励");
		Activity invite = AppHost.follow();
		AppHost.tap(invite, "立即邀请好友领返利");
		AppHost.tap(AppHost.popup(), "朋友圈");
		assertThat(ShadowToast.getTextOfLatestToast(), containsString("分享未完成"));
		AppHost.tap(invite, "邀请记录");
		Activity rewards = AppHost.follow();
		AppHost.screenshot(rewards, "14-invite-rewards");
		String shown = AppHost.texts(rewards);
		// The count is matched with a trailing newline, which rules out a match at the start of a
		// longer number, such as 30 when the count is 3.
		assertThat(shown, containsString(AppHost.count("invitations", "userId", "1") + "\n"));
		assertThat(shown, containsString("邀请对象"));
		assertThat(shown, containsString("奖励记录"));
		assertThat(shown, containsString("邀请好友注册奖励50积分"));
		assertThat(shown, containsString("+50 积分"));
		assertThat(shown, containsString("+120.00 元"));
	}

	@Test
	public void cardAndAuctionChecks() throws Exception {
		Activity main = signedIn("13800000003");
		// too little balance for a card: the server's answer, then the offer to top up
		AppHost.tap(main, "我的会员");
		Activity member = AppHost.follow();
		AppHost.tap(member, "开通"); // a non-member
		Activity cards = AppHost.follow();
		android.widget.GridView grid = cards.findViewById(R.id.gv_club_card_list);
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		Activity card = AppHost.follow();
		String balance = user("13800000003", "balance"); // 50.00 in the seed
		AppHost.tap(card, "立即购买");
		AppHost.tap(card, "确定");
		// The refusal shows as the top-up offer on the card page. No membership row is added and
		// the balance text is unchanged.
		assertThat(AppHost.texts(card), containsString("您的余额不足，是否立即充值？"));
		assertEquals(0, AppHost.count("userMembers", "userId", "4"));
		assertEquals(balance, user("13800000003", "balance"));
		// the auction: no FuWa to publish; a bid not above the top price or not in hundreds is refused here
		AppHost.tap(member, "福娃分红");
		Activity fuwa = AppHost.follow();
		AppHost.tap(fuwa, "福娃竞拍");
		Activity auction = AppHost.follow();
		AppHost.tap(auction, "发布竞拍");
		assertEquals("您当前的福娃个数为0，不能发布竞拍！", ShadowToast.getTextOfLatestToast());
		// The list is re-sorted by lowest price before the 650 lot is searched for among the
		// laid-out rows.
		AppHost.tap(auction, "价格最低");
		ListView lots = auction.findViewById(R.id.lv_auction_list);
		View lot = null; // the lot that starts at 500 points, at 650 now
		for (int i = 0; i < lots.getChildCount(); i++) {
			lot = AppHost.find(lots.getChildAt(i), "650积分") != null ? lots.getChildAt(i) : lot;
		}
		assertNotNull(lot);
		int bids = AppHost.count("bids", "userId", "4");
		AppHost.tap(lot.findViewById(R.id.tv_auction_status));
		View bid = AppHost.popup();
		((TextView) bid.findViewById(R.id.et_bid)).setText("7OO"); // a slip of the finger
		AppHost.tap(bid.findViewById(R.id.tv_confirm_bid));
		assertEquals("出价为100整数倍", ShadowToast.getTextOfLatestToast());
		((TextView) bid.findViewById(R.id.et_bid)).setText("600");
		AppHost.tap(bid.findViewById(R.id.tv_confirm_bid));
		assertEquals("出价应大于当前最高出价", ShadowToast.getTextOfLatestToast());
		((TextView) bid.findViewById(R.id.et_bid)).setText("750");
		AppHost.tap(bid.findViewById(R.id.tv_confirm_bid));
		assertEquals("出价为100整数倍", ShadowToast.getTextOfLatestToast());
		// No bid row was added and the lot's concludedPrice stays 650, so every refusal happened
		// before the server.
		assertEquals(bids, AppHost.count("bids", "userId", "4"));
		assertEquals("650", AppHost.row("auctions", "tradeNo", "AU10001").get("concludedPrice").getAsString());
	}
}
