package com.fennoria.hongfuhome.action.activity.login;

import static org.hamcrest.CoreMatchers.containsString;
import static org.hamcrest.CoreMatchers.not;
import static org.hamcrest.MatcherAssert.assertThat;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Instrumentation;

import com.fennoria.hongfuhome.AppHost;
import com.fennoria.hongfuhome.R;
import com.fennoria.hongfuhome.action.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

/** The account jobs of issue 10 that start at the login screen, run from the launcher against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccountJobsTest {

	@Test
	public void logInFromMineShowsTheUser() throws Exception {
		Activity main = mine();
		AppHost.tap(main, "登录/注册");
		Activity login = AppHost.follow();
		assertTrue(login instanceof LoginActivity);
		AppHost.type(login, R.id.et_phone_number, "13800000000");
		AppHost.type(login, R.id.et_password, "123456");
		AppHost.tap(login.findViewById(R.id.btn_login));
		assertEquals("登陆成功！", ShadowToast.getTextOfLatestToast());
		assertTrue(login.isFinishing());
		back(main);
		AppHost.screenshot(main, "10-mine-logged-in");
		// getUserInfo answers only with the token that login gave: the seed user's nickname shows
		assertThat(AppHost.texts(main), containsString("洪福会员"));
		assertThat(AppHost.texts(main), not(containsString("登录/注册")));
	}

	/** Splash, then MainActivity on its 我的 tab. */
	static Activity mine() throws Exception {
		AppHost.launch();
		AppHost.waitFor(3100);
		Activity main = AppHost.follow();
		assertTrue(main instanceof MainActivity);
		AppHost.tap(main, "我的");
		return main;
	}

	/** The user comes back to a screen that another one covered: it stops, restarts and resumes. */
	static void back(Activity activity) throws Exception {
		Instrumentation host = ShadowInstrumentation.getInstrumentation();
		host.callActivityOnPause(activity);
		host.callActivityOnStop(activity);
		host.callActivityOnRestart(activity);
		host.callActivityOnStart(activity);
		host.callActivityOnResume(activity);
		AppHost.settle();
	}
}
