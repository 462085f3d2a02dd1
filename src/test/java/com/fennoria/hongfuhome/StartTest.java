package com.fennoria.hongfuhome;

import static org.hamcrest.CoreMatchers.containsString;
import static org.hamcrest.MatcherAssert.assertThat;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.fennoria.hongfuhome.action.MainActivity;
import com.fennoria.hongfuhome.action.WelComeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start, as a phone runs it: the launcher's splash hands over to MainActivity, and each tab,
 * tapped in turn, shows what the server stand-in holds. Also the README's start command: it
 * leaves a picture of each screen in target/screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

	@Test
	public void splashHandsOverToTheFourTabsWithTheServersData() throws Exception {
		Activity splash = AppHost.launch();
		assertTrue(splash instanceof WelComeActivity);
		AppHost.waitFor(1500);
		shot(splash, "01-splash");
		AppHost.waitFor(1600);
		Activity main = AppHost.follow();
		assertTrue(main instanceof MainActivity);
		// the installed version is the server's newest: no update notice
		assertNull(ShadowDialog.getLatestDialog());
		shot(main, "02-home");
		// the hot goods, the marquee's special offer and the news headline of stubs/server/data.json
		assertThat(AppHost.texts(main), containsString("玻尿酸补水面膜"));
		assertThat(AppHost.texts(main), containsString("今日特价[五常有机大米]"));
		assertThat(AppHost.texts(main), containsString("洪福到家新春会员节开启"));
		AppHost.tap(main, "游天下");
		shot(main, "03-travel");
		assertThat(AppHost.texts(main), containsString("出境游"));
		assertThat(AppHost.texts(main), containsString("深圳出发，双飞五天四晚"));
		AppHost.tap(main, "发现");
		shot(main, "04-discover");
		assertThat(AppHost.texts(main), containsString("福娃特区"));
		AppHost.tap(main, "我的");
		shot(main, "05-mine");
		assertThat(AppHost.texts(main), containsString("登录/注册"));
	}

	@Test
	public void splashLeftWithBackOpensNoMainScreen() throws Exception {
		Activity splash = AppHost.launch();
		AppHost.waitFor(1500);
		splash.onBackPressed();
		AppHost.close(splash);
		AppHost.waitFor(2000);
		assertNull(AppHost.nextStarted());
	}

	private static void shot(Activity activity, String name) throws Exception {
		System.out.println("screen: " + AppHost.screenshot(activity, name).getAbsolutePath());
	}
}
