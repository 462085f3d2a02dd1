/*
 * Drives the home tab of the main screen through AppHost against the shop server. It covers the
 * sections and where their taps lead, what a failed request does to them, and the city taken from
 * a simulated GPS location and then replaced by a chosen one. It also covers the denied-permission
 * case, the travel list's sorts and departure filter, and each discover entry. Tests that change
 * the server's data or the JVM's proxy properties put them back in a finally block. Banner taps go
 * through tapBanner, which lays the pager out itself so that the page in view can be found and
 * tapped.
 */
package com.fennoria.hongfuhome.action.fragment.firstfragment;

import static org.hamcrest.CoreMatchers.containsString;
import static org.hamcrest.CoreMatchers.not;
import static org.hamcrest.MatcherAssert.assertThat;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fennoria.hongfuhome.AppHost;
import com.fennoria.hongfuhome.R;
import com.fennoria.hongfuhome.action.activity.main.ActivityDetailActivity;
import com.fennoria.hongfuhome.action.activity.main.BannerViewActivity;
import com.fennoria.hongfuhome.action.activity.main.GoodsDetailActivity;
import com.fennoria.hongfuhome.action.activity.main.InformationActivity;
import com.fennoria.hongfuhome.action.activity.main.InformationDetailActivity;
import com.fennoria.hongfuhome.action.activity.my.SwitchCityActivity;
import com.fennoria.hongfuhome.utils.SharedPreferencesUtil;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import in.srain.cube.views.ptr.PtrFrameLayout;
import shopserver.ShopServer;

/** The 首页 tab's jobs: the home page, the located city and switching city. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeJobsTest {

	/** Taps the banner's page at a position, as a user swipes to it and taps it. */
	static void tapBanner(Activity main, int position) throws Exception {
		// The banner view's first child is taken as its ViewPager.
		ViewPager pager = (ViewPager) ((ViewGroup) main.findViewById(R.id.banner)).getChildAt(0);
		// Jumps to the page without a smooth scroll, so after settle the pager's scroll offset
		// already sits on that page.
		pager.setCurrentItem(position, false);
		AppHost.settle();
		// An exact measure and layout at 1080 by 600 give the pages real positions. ViewPager
		// places page n at left n×width and scrolls to currentItem×width, so for position 2 the
		// wanted page has left 2160 and scrollX is 2160.
		pager.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
		pager.layout(0, 0, 1080, 600);
		// Pages are matched by position rather than by child index, because the pager's child
		// order need not follow page order. The first child whose left edge equals the scroll
		// offset is the one in view.
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
				AppHost.tap(pager.getChildAt(i));
				return;
			}
		}
		// Reached only when no child's left edge equals the scroll offset.
		throw new AssertionError("no banner page " + position);
	}

	@Test
	public void homePageShowsTheServersSectionsAndItsTapsOpenTheirScreens() throws Exception {
		Activity main = AppHost.main();
		String home = AppHost.texts(main);
		AppHost.screenshot(main, "12-home-top");
		// limited offer (goods 1 is on special), recommended activity, hot goods
		assertThat(home, containsString("限时特价"));
		assertThat(home, containsString("周末亲子烘焙课"));
		assertThat(home, containsString("热销商品"));
		AppHost.screenshot(main, "12-home");

		// Banner pages 0, 1 and 2 lead to three kinds of target: a goods detail with goods_id "1",
		// an activity detail whose "bundle" extra holds id "1", and a web page whose loaded URL
		// contains about.html.
		tapBanner(main, 0);
		Intent goods = AppHost.nextStarted();
		assertEquals(GoodsDetailActivity.class.getName(), goods.getComponent().getClassName());
		assertEquals("1", goods.getStringExtra("goods_id"));
		tapBanner(main, 1);
		Intent activity = AppHost.nextStarted();
		assertEquals(ActivityDetailActivity.class.getName(), activity.getComponent().getClassName());
		assertEquals("1", activity.getBundleExtra("bundle").getString("id"));
		tapBanner(main, 2);
		// follow is used here, where the other two taps read nextStarted, because this check needs
		// the opened activity's WebView.
		Activity link = AppHost.follow();
		assertTrue(link instanceof BannerViewActivity);
		assertThat(shadowOf(((android.webkit.WebView) link.findViewById(R.id.webview))).getLastLoadedUrl(), containsString("about.html"));

		// Row 0 of each of the three lists opens a detail screen of its kind; only the target
		// class is checked here, not the ids.
		AppHost.tapRow(main, R.id.lv_limit_time_special_offer_list, 0);
		assertEquals(GoodsDetailActivity.class.getName(), AppHost.nextStarted().getComponent().getClassName());
		AppHost.tapRow(main, R.id.lv_recommend_activity_list, 0);
		assertEquals(ActivityDetailActivity.class.getName(), AppHost.nextStarted().getComponent().getClassName());
		AppHost.tapRow(main, R.id.lv_hot_sale_goods_list, 0);
		assertEquals(GoodsDetailActivity.class.getName(), AppHost.nextStarted().getComponent().getClassName());

		AppHost.tap(main, "洪福到家新春会员节开启");
		Activity article = AppHost.follow();
		assertTrue(article instanceof InformationDetailActivity);
		assertThat(AppHost.texts(article), containsString("洪福到家新春会员节开启"));
		AppHost.tap(main, "查看更多");
		Activity news = AppHost.follow();
		assertTrue(news instanceof InformationActivity);
		assertThat(AppHost.texts(news), containsString("门店自提服务覆盖三城"));
		AppHost.screenshot(news, "12-news-list");

		// pull to refresh: the page shows what the server holds now
		String old = ShopServer.set("news", "1", "title", "会员节第二场开启");
		try {
			// The assertion passes only if the pull-down refresh reloaded from the server and the
			// new title reached the page.
			AppHost.pullDown((PtrFrameLayout) main.findViewById(R.id.my_ptrclassic_frame));
			assertThat(AppHost.texts(main), containsString("会员节第二场开启"));
		} finally {
			ShopServer.set("news", "1", "title", old);
		}
	}

	@Test
	public void aFailedHomeRequestHidesEverySection() throws Exception {
		Activity main = AppHost.main();
		assertEquals(View.VISIBLE, main.findViewById(R.id.ll_limit_time_special_offer).getVisibility());
		System.setProperty("http.proxyHost", "127.0.0.12");
		System.setProperty("http.proxyPort", "9");
		try {
			AppHost.pullDown((PtrFrameLayout) main.findViewById(R.id.my_ptrclassic_frame));
		} finally {
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
		}
		assertThat(ShadowToast.getTextOfLatestToast(), containsString("Error"));
		assertEquals(View.GONE, main.findViewById(R.id.ll_limit_time_special_offer).getVisibility());
		// All six section containers must be GONE after the failed refresh, not just the
		// special-offer one checked above.
		for (int id : new int[]{R.id.banner, R.id.ll_notice, R.id.ll_news_information, R.id.ll_limit_time_special_offer,
				R.id.ll_recommend_activity, R.id.ll_hot_sale_goods}) {
			assertEquals(View.GONE, main.findViewById(id).getVisibility());
		}
	}

	@Test
	public void aFailedMessageCountKeepsTheHomeSections() throws Exception {
		AppHost.logIn("13800000000");
		Activity main = AppHost.main();
		assertEquals(View.VISIBLE, main.findViewById(R.id.ll_limit_time_special_offer).getVisibility());
		// coming back to the home page asks only for the unread count, and that request fails
		System.setProperty("http.proxyHost", "127.0.0.12");
		System.setProperty("http.proxyPort", "9");
		try {
			// back(main) runs inside the try, so the proxy is in place only while the return to
			// the home page sends its request.
			AppHost.back(main);
		} finally {
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
		}
		// The failure still shows an "Error" toast, but unlike a failed home request it leaves
		// every section VISIBLE.
		assertThat(ShadowToast.getTextOfLatestToast(), containsString("Error"));
		for (int id : new int[]{R.id.banner, R.id.ll_notice, R.id.ll_news_information, R.id.ll_limit_time_special_offer,
				R.id.ll_recommend_activity, R.id.ll_hot_sale_goods}) {
			assertEquals(View.VISIBLE, main.findViewById(id).getVisibility());
		}
	}

	/** The platform's geocoder, as a phone in Shenzhen answers it (ShadowGeocoder's answers are per instance). */
	@Implements(Geocoder.class)
	public static class ShenzhenGeocoder {
		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
			Address address = new Address(Locale.CHINA);
			address.setLocality("深圳市");
			return Collections.singletonList(address);
		}
	}

	@Test
	@Config(shadows = ShenzhenGeocoder.class)
	public void theLocatedCityIsKeptAndAnotherCanBeChosen() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// Granting both location permissions up front lets the home page locate without asking;
		// the permission test below shows the path without them.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
		LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(22.54);
		here.setLongitude(113.95);
		here.setTime(System.currentTimeMillis());
		// The location at 22.54, 113.95, stamped now, goes to the GPS provider enabled above. The
		// home page then shows the geocoded city and stores city, latitude and longitude as
		// strings under location_info.
		shadowOf(manager).simulateLocation(here);

		Activity main = AppHost.main();
		assertEquals("深圳市", ((android.widget.TextView) main.findViewById(R.id.tv_city)).getText().toString());
		assertEquals("深圳市", SharedPreferencesUtil.getString(app, "location_info", "city"));
		assertEquals("22.54", SharedPreferencesUtil.getString(app, "location_info", "latitude"));
		assertEquals("113.95", SharedPreferencesUtil.getString(app, "location_info", "longitude"));
		AppHost.tap(main, "海市商盟");
		Activity shops = AppHost.follow();
		// the distance from here, in metres read as km above 1000
		assertThat(AppHost.texts(shops), containsString("深圳市南山区海德三道10号\n2.76km"));
		// Finishing the shops screen returns to main before the city row is tapped.
		shops.finish();

		AppHost.tap(main.findViewById(R.id.ll_city));
		Activity cities = AppHost.follow();
		assertTrue(cities instanceof SwitchCityActivity);
		assertThat(AppHost.texts(cities), containsString("杭州市"));
		AppHost.screenshot(cities, "12-switch-city");
		AppHost.tapRowWith(cities, R.id.lv_opened_city_list, "杭州市");
		// The 200 ms wait lets the choice reach the home page before the list's finishing state
		// and the new label are checked.
		AppHost.waitFor(200);
		assertTrue(cities.isFinishing());
		assertEquals("杭州市", ((android.widget.TextView) main.findViewById(R.id.tv_city)).getText().toString());
		// the located city stays what the location gave
		assertEquals("深圳市", SharedPreferencesUtil.getString(app, "location_info", "city"));
	}

	@Test
	public void withoutTheLocationPermissionTheCityAsksForIt() throws Exception {
		Activity main = AppHost.main();
		// the user denies the location permission the home page asks for
		ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
		// Answers the page's own last permission request with two denials, reusing its request
		// code and permissions, as a user refusing the dialog would.
		main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
		AppHost.settle();
		assertEquals("定位失败，请重试！", ((android.widget.TextView) main.findViewById(R.id.tv_city)).getText().toString());
		// drain runs before the tap so that the null read from nextStarted reflects only what the
		// city row did: it starts no screen and shows a dialog asking for the permission.
		AppHost.drain();
		AppHost.tap(main.findViewById(R.id.ll_city));
		assertEquals(null, AppHost.nextStarted());
		TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
		assertEquals("定位需要“定位权限”，请授权！", message.getText().toString());
	}

	@Test
	public void travelGoodsFollowCategorySortAndDeparturePlace() throws Exception {
		Activity main = AppHost.main();
		AppHost.tap(main, "游天下");
		assertThat(AppHost.texts(main), containsString("深圳出发，双飞五天四晚"));
		AppHost.tapRowWith(main, R.id.lv_travel_type_list, "周边游");
		// before is given two texts in the order they must appear. 价格最高 swaps the pair and 价格最低
		// swaps it back, so each sort is seen to reorder the list.
		AppHost.before(AppHost.texts(main), "广州出发，含门票与接送", "杭州出发，含景区门票");
		// a departure place chosen before any sort tap keeps the 销量最高 that the screen shows
		AppHost.tap(main, "出发地");
		AppHost.tap(AppHost.popup(), "全部");
		AppHost.waitFor(200);
		AppHost.before(AppHost.texts(main), "广州出发，含门票与接送", "杭州出发，含景区门票");
		AppHost.tap(main, "价格最高");
		AppHost.before(AppHost.texts(main), "杭州出发，含景区门票", "广州出发，含门票与接送");
		AppHost.tap(main, "价格最低");
		AppHost.before(AppHost.texts(main), "广州出发，含门票与接送", "杭州出发，含景区门票");
		AppHost.tap(main, "出发地");
		AppHost.screenshot(main, "12-travel-depart");
		// Picking 杭州市 as departure place leaves only the Hangzhou entry of the two, which the
		// not(containsString) check confirms.
		AppHost.tap(AppHost.popup(), "杭州市");
		AppHost.waitFor(200);
		assertThat(AppHost.texts(main), containsString("杭州出发，含景区门票"));
		assertThat(AppHost.texts(main), not(containsString("广州出发，含门票与接送")));
		AppHost.screenshot(main, "12-travel-hangzhou");
		// one page holds it: pulling up for more says there is none
		AppHost.pullUp(main.findViewById(R.id.lv_travel_goods_list));
		assertEquals("没有更多数据了！", ShadowToast.getTextOfLatestToast());
		// Row 1 of the filtered list opens goods detail with goods_id "18".
		AppHost.tapRow(main, R.id.lv_travel_goods_list, 1);
		Intent goods = AppHost.nextStarted();
		assertEquals(GoodsDetailActivity.class.getName(), goods.getComponent().getClassName());
		assertEquals("18", goods.getStringExtra("goods_id"));
	}

	@Test
	public void eachDiscoverEntryOpensItsScreen() throws Exception {
		Activity main = AppHost.main();
		AppHost.tap(main, "发现");
		// Each entry pairs the tapped label with the simple class name of the screen it must open.
		// Several labels share one screen, such as the three that open MemberSpecialZoneActivity.
		String[][] entries = {{"公司介绍", "WebViewActivity"}, {"公司网点", "HaiShiShangMengActivity"}, {"新闻资讯", "InformationActivity"},
				{"鸿福商城", "MemberSpecialZoneActivity"}, {"会员特区", "MemberSpecialZoneActivity"}, {"福娃特区", "FuWaSpecialZoneActivity"},
				{"积分商城", "MemberSpecialZoneActivity"}, {"行业特区", "TravelSpecialZoneActivity"}, {"活动特区", "ActivitySpecialZoneActivity"},
				{"海市商盟", "HaiShiShangMengActivity"}};
		for (String[] entry : entries) {
			AppHost.tap(main, entry[0]);
			Activity opened = AppHost.follow();
			// The label is the assertion message, so a failure names the entry that opened the
			// wrong screen.
			assertEquals(entry[0], entry[1], opened.getClass().getSimpleName());
			if (entry[0].equals("公司介绍")) {
				android.webkit.WebView web = opened.findViewById(R.id.webview);
				String url = shadowOf(web).getLastLoadedUrl();
				assertThat(url, containsString("/shop-cloud-api/introduction.html"));
				// the page the WebView loads, as the server gives it
				try (java.io.InputStream in = new java.net.URL(url).openStream()) {
					assertThat(new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8), containsString("公司简介"));
				}
			}
			// Finishing each opened screen leaves main in front for the next entry's tap.
			opened.finish();
		}
	}
}
