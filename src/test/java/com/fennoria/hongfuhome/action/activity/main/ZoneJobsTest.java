/*
 * Drives the app's zone screens under Robolectric: it taps labelled views, follows the activities
 * they start, and checks the text shown, the intents fired and the rows ShopServer holds
 * afterwards. Each test reaches its screen through AppHost, signed in or not. It narrows lists
 * through a drop-down picked with pick, or through a popup tapped by text, then asserts which
 * entries are present, absent or ahead of others. Tests that change a server row with
 * ShopServer.set write the returned value back in a finally block. Filter tests call clearFilter
 * at both ends, because that filter is shared across tests.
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
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.fennoria.hongfuhome.AppHost;
import com.fennoria.hongfuhome.R;
import com.fennoria.hongfuhome.action.activity.login.LoginActivity;
import com.fennoria.hongfuhome.action.activity.my.MyactivityActivity;
import com.fennoria.hongfuhome.action.activity.my.OrderDetailActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import in.srain.cube.views.ptr.PtrFrameLayout;
import shopserver.ShopServer;

/** The screens behind the tabs: messages, 行业特区, activities, merchants and a news article. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ZoneJobsTest {

	/** Picks an entry of the latest drop-down list (a PopMenu). */
	static void pick(String text) throws Exception {
		// The popup is searched for its first ListView, and the row whose text matches is tapped
		// there, so a popup holding two lists would be read through the first one found.
		AppHost.tapRowWith(findList(AppHost.popup()), text);
	}

	/**
	 * Depth-first search of the view tree. A ListView is returned as itself; a ViewGroup has its
	 * children tried in index order, and the first hit stops the loop.
	 */
	private static ListView findList(View view) {
		if (view instanceof ListView) {
			return (ListView) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				ListView found = findList(((ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		// Null for a leaf that is not a list, or a group with no list below it, which lets the
		// caller's loop move on to the next sibling.
		return null;
	}

	@Test
	public void messagesShowTheUnreadCountAndCanBeDeletedAndOpened() throws Exception {
		Activity main = AppHost.signIn("13800000000", "登录/注册");
		AppHost.tap(main, "首页");
		// a pull to refresh brings the unread count of the user now logged in
		AppHost.pullDown((PtrFrameLayout) main.findViewById(R.id.my_ptrclassic_frame));
		TextView badge = main.findViewById(R.id.tv_news_count);
		assertEquals(View.VISIBLE, badge.getVisibility());
		// The badge holds the count of unread messages: 2 for this user, although the list below
		// shows three messages.
		assertEquals("2", badge.getText().toString());
		AppHost.tap(main, "消息");
		Activity news = AppHost.follow();
		assertTrue(news instanceof NewsActivity);
		String shown = AppHost.texts(news);
		assertThat(shown, containsString("您申请的200.00元提现已到账"));
		assertThat(shown, containsString("订单已发货"));
		assertThat(shown, containsString("订单已完成"));
		AppHost.screenshot(news, "12-messages");
		// the second row's delete button, which a swipe uncovers
		ListView list = news.findViewById(R.id.lv_news_list);
		// getView(1, null, list) builds a fresh row from the adapter rather than using an
		// on-screen child, so its delete button can be tapped without performing the swipe. Index
		// 1 is the row with 订单已完成, as the next two asserts show.
		AppHost.tap(list.getAdapter().getView(1, null, list).findViewById(R.id.tv_news_delete));
		assertThat(AppHost.texts(news), not(containsString("订单已完成")));
		// The delete must reach the server's messages rows, not only the adapter.
		assertThat(ShopServer.rows("messages"), not(containsString("订单已完成")));
		AppHost.tapRow(news, R.id.lv_news_list, 0);
		// nextStarted yields the intent that row 0 fired; the order screen itself is not built,
		// and only its class and the orderNo extra are checked.
		Intent order = AppHost.nextStarted();
		assertEquals(OrderDetailActivity.class.getName(), order.getComponent().getClassName());
		assertEquals("HF20260002", order.getStringExtra("orderNo"));

		AppHost.tap(news, "系统消息");
		Activity notices = AppHost.follow();
		assertTrue(notices instanceof SystemNewsActivity);
		assertThat(AppHost.texts(notices), containsString("提现成功"));
		AppHost.tap(notices, "立即查看");
		// The target is checked by its simple name, as that class is not imported here.
		assertEquals("RecordActivity", AppHost.follow().getClass().getSimpleName());
	}

	/** A message deleted while a pull's refresh is still unanswered: that message goes, and only it. */
	@Test
	public void aMessageDeletedWhileTheListRefreshesTakesOnlyItsOwnRow() throws Exception {
		Activity main = AppHost.signIn("13800000000", "登录/注册");
		AppHost.tap(main, "首页");
		AppHost.tap(main, "消息");
		Activity news = AppHost.follow();
		PtrFrameLayout frame = news.findViewById(R.id.my_ptrclassic_frame);
		// Zero close durations let the header snap shut at once, so the refresh's end does not
		// wait on an animation.
		frame.setDurationToClose(0);
		frame.setDurationToCloseHeader(0);
		frame.autoRefresh(true, 0);
		// Advancing the main looper by 1600 ms runs the refresh steps that autoRefresh scheduled.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
		Thread.sleep(500); // the refreshed list arrives; the swipe is handled before it
		ListView list = news.findViewById(R.id.lv_news_list);
		AppHost.tap(list.getAdapter().getView(1, null, list).findViewById(R.id.tv_news_delete));
		String shown = AppHost.texts(news);
		// 订单已发货 staying shows that the delete removed only its own row and that the refreshed list
		// did not drop or restore others.
		assertThat(shown, containsString("订单已发货"));
		assertThat(shown, not(containsString("订单已完成")));
	}

	@Test
	public void travelZoneListsByCategorySortAndDeparturePlace() throws Exception {
		Activity main = AppHost.main();
		AppHost.tap(main, "发现");
		AppHost.tap(main, "行业特区");
		Activity zone = AppHost.follow();
		assertTrue(zone instanceof TravelSpecialZoneActivity);
		assertThat(AppHost.texts(zone), containsString("深圳出发，双飞五天四晚"));
		AppHost.screenshot(zone, "12-travel-zone");
		AppHost.tap(zone, "全部");
		// The 全部 button opens a drop-down of categories; 周边游 removes the 深圳 trip from the list.
		pick("周边游");
		assertThat(AppHost.texts(zone), not(containsString("深圳出发，双飞五天四晚")));
		AppHost.before(AppHost.texts(zone), "广州出发，含门票与接送", "杭州出发，含景区门票");
		AppHost.tap(zone, "销量最高");
		pick("价格最高");
		// The same two rows now come in the reverse order of the check at 130, so 价格最高 re-sorts
		// within the chosen category.
		AppHost.before(AppHost.texts(zone), "杭州出发，含景区门票", "广州出发，含门票与接送");
		AppHost.tap(zone, "出发地");
		// The departure-place popup is tapped by text through AppHost.popup rather than through
		// pick.
		AppHost.tap(AppHost.popup(), "广州市");
		AppHost.waitFor(200);
		assertThat(AppHost.texts(zone), containsString("广州出发，含门票与接送"));
		assertThat(AppHost.texts(zone), not(containsString("杭州出发，含景区门票")));
		// the next page is empty: the one row stays, once
		AppHost.pullUp(zone.findViewById(R.id.my_ptrclassic_frame));
		assertEquals(1, ((ListView) zone.findViewById(R.id.lv_travel_list)).getAdapter().getCount());
		AppHost.pullDown((PtrFrameLayout) zone.findViewById(R.id.my_ptrclassic_frame));
		// A refresh after the empty next page still gives one row, so the refresh replaces the
		// list instead of appending to it.
		assertEquals(1, ((ListView) zone.findViewById(R.id.lv_travel_list)).getAdapter().getCount());
		AppHost.tapRow(zone, R.id.lv_travel_list, 0);
		Intent goods = AppHost.nextStarted();
		assertEquals(GoodsDetailActivity.class.getName(), goods.getComponent().getClassName());
		// The goods id travels as a String extra, so it is read with getStringExtra.
		assertEquals("19", goods.getStringExtra("goods_id"));
	}

	@Test
	public void activitiesFilterSignUpFromTheBalanceAndShowUnderMyActivities() throws Exception {
		// This phone number is the user with userId "3" in the signups and users rows checked
		// below.
		Activity main = AppHost.signIn("13800000002", "登录/注册");
		AppHost.tap(main, "首页");
		AppHost.tap(main, "活动专区");
		Activity zone = AppHost.follow();
		assertTrue(zone instanceof ActivitySpecialZoneActivity);
		// Cleared first, because the filter survives from earlier tests.
		clearFilter(zone);
		assertThat(AppHost.texts(zone), containsString("周末亲子烘焙课"));
		AppHost.tap(zone, "筛选");
		View filter = AppHost.popup();
		AppHost.tap(filter, "未开始");
		AppHost.tap(filter, "收费");
		AppHost.tap(filter, "深圳市");
		// Status, fee and city choices apply together only once 确定 is tapped; waitFor gives the
		// filtered list time to load.
		AppHost.tap(filter, "确定");
		AppHost.waitFor(200);
		AppHost.screenshot(zone, "12-activities");
		String shown = AppHost.texts(zone);
		assertThat(shown, containsString("梧桐山徒步活动"));
		assertThat(shown, containsString("儿童绘画比赛"));
		assertThat(shown, not(containsString("周末亲子烘焙课")));
		assertThat(shown, not(containsString("健康养生讲座")));

		// the same activity open twice: signed up on the second, the first gets the server's "already"
		AppHost.tapRowWith(zone, R.id.lv_activity_list, "梧桐山徒步活动");
		// This first detail stays open, still offering 马上报名, so the server's duplicate answer can
		// be checked on it later.
		Activity first = AppHost.follow();
		AppHost.tapRowWith(zone, R.id.lv_activity_list, "梧桐山徒步活动");
		Activity detail = AppHost.follow();
		assertTrue(detail instanceof ActivityDetailActivity);
		assertThat(AppHost.texts(detail), containsString("39.00"));
		AppHost.tap(detail, "马上报名");
		AppHost.tap(detail, "确定");
		assertEquals("报名成功！", ShadowToast.getTextOfLatestToast());
		assertThat(AppHost.texts(detail), containsString("已报名"));
		assertThat(ShopServer.rows("signups"), containsString("\"activityId\":\"2\",\"userId\":\"3\""));
		// The fee of 39.00 shown at 179 is taken from the balance, which leaves 461.00.
		assertThat(ShopServer.rows("users"), containsString("\"balance\":\"461.00\""));
		AppHost.tap(first, "马上报名");
		AppHost.tap(first, "确定");
		// The server refuses the second sign-up for the same activity and user, and the screen
		// shows its message as a toast.
		assertEquals("重复报名！", ShadowToast.getTextOfLatestToast());
		first.finish();

		AppHost.tap(detail, "分享");
		AppHost.tap(AppHost.popup(), "微信");
		AppHost.waitFor(200);
		assertThat(ShadowToast.getTextOfLatestToast(), containsString("分享未完成"));
		detail.finish();

		// The balance is cut to 5.00 so that the next sign-up cannot be paid for.
		String balance = ShopServer.set("users", "3", "balance", "5.00");
		try {
			AppHost.tapRowWith(zone, R.id.lv_activity_list, "儿童绘画比赛");
			Activity poor = AppHost.follow();
			AppHost.tap(poor, "仅剩1名额");
			AppHost.tap(poor, "确定");
			assertThat(AppHost.texts(poor), containsString("余额不足，是否立即去充值？"));
			AppHost.tap(poor, "立即充值");
			// The regex keeps only the text after the last dot, so
			// ".action.activity.my.BalanceActivity" becomes "BalanceActivity"; that class is not
			// imported here.
			assertEquals("BalanceActivity", AppHost.nextStarted().getComponent().getShortClassName().replaceAll(".*\\.", ""));
			// A refused payment leaves no signup row for activity 6.
			assertThat(ShopServer.rows("signups"), not(containsString("\"activityId\":\"6\",\"userId\":\"3\"")));
		} finally {
			ShopServer.set("users", "3", "balance", balance);
		}
		// Cleared again so the next test starts with no filter.
		clearFilter(zone);
		zone.finish();

		AppHost.tap(main, "我的");
		AppHost.tap(main, "我的活动");
		Activity mine = AppHost.follow();
		assertTrue(mine instanceof MyactivityActivity);
		assertThat(AppHost.texts(mine), containsString("梧桐山徒步活动"));
		AppHost.screenshot(mine, "12-my-activities");
	}

	@Test
	public void merchantsBySortTypeCityAndRegionAndADetailToCallAndReport() throws Exception {
		// This user is userId "2" in the shopReports row checked at the end.
		Activity main = AppHost.signIn("13800000001", "登录/注册");
		AppHost.tap(main, "首页");
		AppHost.tap(main, "海市商盟");
		Activity shops = AppHost.follow();
		assertTrue(shops instanceof HaiShiShangMengActivity);
		AppHost.screenshot(shops, "12-merchants");
		assertThat(AppHost.texts(shops), containsString("洗悦家政"));
		AppHost.tap(shops, "店铺类型");
		pick("餐饮美食");
		assertThat(AppHost.texts(shops), containsString("海岸私房菜"));
		assertThat(AppHost.texts(shops), not(containsString("洗悦家政")));
		// The type button now carries the picked label, so it is tapped by that label to go back
		// to 全部.
		AppHost.tap(shops, "餐饮美食");
		pick("全部");
		AppHost.tap(shops, "距离最近");
		pick("好评优先");
		// 好评优先 puts 云栖精品酒店 ahead of 海岸私房菜.
		AppHost.before(AppHost.texts(shops), "云栖精品酒店", "海岸私房菜");
		AppHost.tap(shops, "城市");
		AppHost.tap(AppHost.popup(), "广州市");
		AppHost.waitFor(200);
		assertThat(AppHost.texts(shops), containsString("洗悦家政"));
		assertThat(AppHost.texts(shops), not(containsString("云栖精品酒店")));
		AppHost.tap(shops, "城市");
		// The city goes back to 全部 so that 海岸私房菜, tapped next, is in the list.
		AppHost.tap(AppHost.popup(), "全部");
		AppHost.waitFor(200);

		AppHost.tapRowWith(shops, R.id.lv_shop_list, "海岸私房菜");
		Activity detail = AppHost.follow();
		assertTrue(detail instanceof AllianceDetailActivity);
		AppHost.screenshot(detail, "12-merchant");
		AppHost.tap(detail.findViewById(R.id.activity_alliance_adapter_phone));
		AppHost.tap(detail, "确定");
		Intent dial = AppHost.nextStarted();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		// The number is only dialled, via ACTION_DIAL with a tel: URI, after the confirm dialog's
		// 确定.
		assertEquals("tel:0755-26000004", dial.getDataString());
		AppHost.tap(detail.findViewById(R.id.activity_alliance_adapter_yingye));
		// Tapping the opening-hours view reveals the rl view, whose tap then brings up 举报.
		assertEquals(View.VISIBLE, detail.findViewById(R.id.rl).getVisibility());
		AppHost.tap(detail.findViewById(R.id.rl));
		AppHost.tap(detail, "举报");
		AppHost.tap(detail, "确定");
		assertEquals("举报成功！", ShadowToast.getTextOfLatestToast());
		assertThat(ShopServer.rows("shopReports"), containsString("\"userId\":\"2\",\"shopId\":\"4\""));
	}

	/** 城市 tapped as 海市商盟 opens, before any answer is in: the shops still show, and the cities open. */
	@Test
	public void theCityPickerTappedAsTheMerchantsOpenLeavesTheShopsShown() throws Exception {
		Activity main = AppHost.main();
		AppHost.tap(main, "海市商盟");
		// The activity is built straight from the started intent with setup(), so the city tap
		// follows creation before any list reply has arrived.
		Activity shops = Robolectric.buildActivity(HaiShiShangMengActivity.class, AppHost.nextStarted()).setup().get();
		AppHost.tap(shops.findViewById(R.id.tv_city));
		assertThat(AppHost.texts(shops), containsString("洗悦家政"));
		assertThat(AppHost.texts(AppHost.popup()), containsString("广州市"));
		AppHost.close(shops);
	}

	@Test
	public void aMerchantWithoutPicturesShowsItsDetail() throws Exception {
		AppHost.main();
		// The shop's icon is set to null; the old value is kept and written back in finally.
		String icon = ShopServer.set("shops", "4", "icon", null);
		try {
			// The detail screen is started directly with the shop id extra "4", bypassing the
			// list.
			Activity detail = AppHost.start(new Intent(org.robolectric.RuntimeEnvironment.getApplication(), AllianceDetailActivity.class).putExtra("id", "4"));
			assertThat(AppHost.texts(detail), containsString("深圳市南山区海德三道10号"));
		} finally {
			ShopServer.set("shops", "4", "icon", icon);
		}
	}

	@Test
	public void companyOutletsFilterByRegion() throws Exception {
		Activity main = AppHost.main();
		AppHost.tap(main, "发现");
		AppHost.tap(main, "公司网点");
		Activity shops = AppHost.follow();
		assertThat(AppHost.texts(shops), containsString("洪福到家天河店"));
		AppHost.tap(shops, "区域");
		pick("福田区");
		assertThat(AppHost.texts(shops), containsString("洪福到家福田店"));
		assertThat(AppHost.texts(shops), not(containsString("洪福到家天河店")));
		// 福田区 keeps only the 福田 outlet; both other outlets disappear.
		assertThat(AppHost.texts(shops), not(containsString("洪福到家南山旗舰店")));
	}

	@Test
	public void aNewsArticleShowsAndItsShareReportsNothingShared() throws Exception {
		Activity main = AppHost.main();
		AppHost.tap(main, "查看更多");
		Activity list = AppHost.follow();
		// one page holds all five articles: pulling up for more adds none
		AppHost.pullUp(list.findViewById(R.id.activity_information_container));
		assertEquals(5, ((ListView) list.findViewById(R.id.activity_information_listview)).getAdapter().getCount());
		AppHost.tapRowWith(list, R.id.activity_information_listview, "夏季出游指南：五大避暑胜地");
		Activity article = AppHost.follow();
		assertTrue(article instanceof InformationDetailActivity);
		assertThat(AppHost.texts(article), containsString("行业资讯"));
		assertThat(AppHost.texts(article), containsString("夏季出游指南：五大避暑胜地"));
		android.webkit.WebView body = article.findViewById(R.id.webview);
		// The article body is checked in the HTML last handed to the WebView through
		// loadDataWithBaseURL, not among the screen's text views.
		assertThat(org.robolectric.Shadows.shadowOf(body).getLastLoadDataWithBaseURL().data, containsString("详情请关注洪福到家官方公告。"));
		AppHost.screenshot(article, "12-article");
		AppHost.tap(article, "分享");
		AppHost.tap(AppHost.popup(), "微信");
		AppHost.waitFor(200);
		assertThat(ShadowToast.getTextOfLatestToast(), containsString("分享未完成"));
	}

	@Test
	public void signingUpWithoutALoginOpensTheLoginAndSendsNothing() throws Exception {
		Activity main = AppHost.main();
		// A snapshot of the signups rows, compared after the tap to show that nothing was sent.
		String signups = ShopServer.rows("signups");
		AppHost.tapRowWith(main, R.id.lv_recommend_activity_list, "周末亲子烘焙课");
		Activity detail = AppHost.follow();
		assertThat(AppHost.texts(detail), containsString("周末亲子烘焙课"));
		AppHost.tap(detail, "马上报名");
		// Without a login, 马上报名 starts the login screen instead of the sign-up dialog.
		assertEquals(LoginActivity.class.getName(), AppHost.nextStarted().getComponent().getClassName());
		assertEquals(signups, ShopServer.rows("signups"));
	}

	/**
	 * 筛选 → 清空 → 确定. The screen keeps its filter in static fields, which outlive a test here
	 * (a phone's new process starts them afresh): each test starts and ends with none.
	 */
	static void clearFilter(Activity zone) throws Exception {
		AppHost.tap(zone, "筛选");
		// The popup is fetched again for each tap, so the latest one is always used.
		AppHost.tap(AppHost.popup(), "清空");
		AppHost.tap(AppHost.popup(), "确定");
		AppHost.waitFor(200);
	}

	/** The page a pager shows: the view of its current fragment. */
	static View shownPage(ViewPager pager) {
		// The current index is passed to the adapter's getItem, and that fragment's root view is
		// returned.
		return ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView();
	}

	@Test
	public void activityTabsShowTheirCategoryAndTheStatusFilterNarrowsThem() throws Exception {
		Activity main = AppHost.main();
		AppHost.tap(main, "发现");
		AppHost.tap(main, "活动特区");
		Activity zone = AppHost.follow();
		// Cleared first, since a filter left from another test would hide rows.
		clearFilter(zone);
		AppHost.tap(zone, "户外");
		AppHost.waitFor(200);
		ViewPager pager = zone.findViewById(R.id.viewpager);
		// 户外 is the third tab, so the pager moves to index 2.
		assertEquals(2, pager.getCurrentItem());
		String shown = AppHost.textsOf(shownPage(pager));
		assertThat(shown, containsString("梧桐山徒步活动"));
		assertThat(shown, containsString("西湖夜跑"));
		assertThat(shown, not(containsString("周末亲子烘焙课")));
		AppHost.tap(zone, "筛选");
		AppHost.tap(AppHost.popup(), "已结束");
		AppHost.tap(AppHost.popup(), "确定");
		AppHost.waitFor(200);
		shown = AppHost.textsOf(shownPage(pager));
		assertThat(shown, containsString("西湖夜跑"));
		// 已结束 keeps the ended 西湖夜跑 and drops 梧桐山徒步活动 within the same tab.
		assertThat(shown, not(containsString("梧桐山徒步活动")));
		// Cleared at the end so later tests start unfiltered.
		clearFilter(zone);
	}
}
