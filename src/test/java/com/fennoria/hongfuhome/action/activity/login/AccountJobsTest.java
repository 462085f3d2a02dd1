package com.fennoria.hongfuhome.action.activity.login;

import static org.hamcrest.CoreMatchers.containsString;
import static org.hamcrest.CoreMatchers.not;
import static org.hamcrest.MatcherAssert.assertThat;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.TextView;

import com.fennoria.hongfuhome.AppHost;
import com.fennoria.hongfuhome.R;
import com.fennoria.hongfuhome.action.MainActivity;
import com.fennoria.hongfuhome.action.activity.util.WebViewActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

import shopserver.ShopServer;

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

	@Test
	public void registerWithSmsCodeAgreementAndProfileThenLogIn() throws Exception {
		Activity main = mine();
		AppHost.tap(main, "登录/注册");
		Activity login = AppHost.follow();
		AppHost.tap(login, "注册");
		Activity register = AppHost.follow();
		assertTrue(register instanceof RegisterActivity);
		AppHost.tap(register, "《用户注册协议》");
		Activity agreement = AppHost.follow();
		assertTrue(agreement instanceof WebViewActivity);
		assertThat(shadowOf((WebView) agreement.findViewById(R.id.webview)).getLastLoadedUrl(), containsString("/userProtocol.html"));
		agreement.finish();

		AppHost.type(register, R.id.et_phone_number, "13900000001");
		AppHost.tap(register.findViewById(R.id.tv_get_security_code));
		assertEquals("验证码已发送到您的手机，请注意查收！", ShadowToast.getTextOfLatestToast());
		AppHost.type(register, R.id.et_securiy_code, ShopServer.smsCode("13900000001"));
		AppHost.tap(register, "下一步");
		Activity profile = AppHost.follow();
		assertTrue(profile instanceof PerfectdataActivity);

		// the avatar: from the gallery, cropped, then uploaded
		AppHost.tap(profile.findViewById(R.id.data_head_lin));
		AppHost.tap(profile, "从相册中选择");
		ShadowActivity.IntentForResult pick = shadowOf(profile).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		shadowOf(profile).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		ShadowActivity.IntentForResult crop = shadowOf(profile).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		Bitmap cropped = Bitmap.createBitmap(340, 340, Bitmap.Config.ARGB_8888);
		cropped.eraseColor(Color.rgb(200, 60, 60));
		shadowOf(profile).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
		AppHost.settle();

		AppHost.type(profile, R.id.et_nickname, "新用户一号");
		AppHost.type(profile, R.id.et_password, "abc12345");
		AppHost.tap(profile, "女");
		AppHost.screenshot(profile, "11-register-profile");
		AppHost.tap(profile, "完成注册");
		assertEquals("注册成功！", ShadowToast.getTextOfLatestToast());
		assertTrue(profile.isFinishing());
		JsonObject user = ShopServer.user("13900000001");
		assertEquals("新用户一号", user.get("nickname").getAsString());
		assertEquals("1", user.get("sex").getAsString());
		assertThat(user.get("avatar").getAsString(), containsString("/upload/"));

		// the login screen got the new phone and password; the new user logs in with them
		assertEquals("13900000001", ((TextView) login.findViewById(R.id.et_phone_number)).getText().toString());
		AppHost.tap(login.findViewById(R.id.btn_login));
		assertEquals("登陆成功！", ShadowToast.getTextOfLatestToast());
		back(main);
		assertThat(AppHost.texts(main), containsString("新用户一号"));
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
