/*
 * Drives login, registration, password reset and session expiry through the real screens, each
 * starting from MainActivity's 我的 tab by way of mine(). Each test checks the toasts the screens
 * show and the user rows ShopServer holds afterwards. register and logIn replay the successful
 * path from an already open login screen, so a test can create or sign in an account in one call
 * before reaching the case it is about. SMS codes are read back with ShopServer.smsCode only after
 * the screen's send button was tapped for that phone, so every code step must follow such a tap.
 */
package com.fennoria.hongfuhome.action.activity.login;

import static org.hamcrest.CoreMatchers.containsString;
import static org.hamcrest.CoreMatchers.not;
import static org.hamcrest.MatcherAssert.assertThat;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fennoria.hongfuhome.AppHost;
import com.fennoria.hongfuhome.R;
import com.fennoria.hongfuhome.action.MainActivity;
import com.fennoria.hongfuhome.action.activity.util.WebViewActivity;
import com.fennoria.hongfuhome.utils.SharedPreferencesUtil;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import shopserver.ShopServer;

/** The account jobs that start at the login screen, run from the launcher against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccountJobsTest {

	@Test
	public void logInFromMineShowsTheUser() throws Exception {
		Activity main = mine();
		// The 登录/注册 entry is only offered while no user is shown on 我的, which is the state mine()
		// leaves after the splash.
		AppHost.tap(main, "登录/注册");
		Activity login = AppHost.follow();
		assertTrue(login instanceof LoginActivity);
		AppHost.type(login, R.id.et_phone_number, "13800000000");
		AppHost.type(login, R.id.et_password, "123456");
		AppHost.tap(login.findViewById(R.id.btn_login));
		assertEquals("登陆成功！", ShadowToast.getTextOfLatestToast());
		// A successful login both toasts and finishes the login screen; main is then brought back
		// so 我的 can load the user.
		assertTrue(login.isFinishing());
		AppHost.back(main);
		AppHost.screenshot(main, "10-mine-logged-in");
		// getUserInfo answers only with the token that login gave: the seed user's nickname shows
		assertThat(AppHost.texts(main), containsString("洪福会员"));
		// Checking that the entry is gone as well shows the nickname replaced the logged-out view
		// rather than being added beside it.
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
		// containsString checks only the path, whatever host the loaded URL carries.
		assertThat(shadowOf((WebView) agreement.findViewById(R.id.webview)).getLastLoadedUrl(), containsString("/userProtocol.html"));
		agreement.finish();

		AppHost.type(register, R.id.et_phone_number, "13900000001");
		AppHost.tap(register.findViewById(R.id.tv_get_security_code));
		assertEquals("验证码已发送到您的手机，请注意查收！", ShadowToast.getTextOfLatestToast());
		AppHost.type(register, R.id.et_securiy_code, ShopServer.smsCode("13900000001"));
		AppHost.tap(register, "下一步");
		Activity profile = AppHost.follow();
		assertTrue(profile instanceof PerfectdataActivity);
		// each tick beside its label, the avatar in the 上传头像 row, shown once
		assertEquals(profile.findViewById(R.id.data_man_lin), profile.findViewById(R.id.data_man).getParent());
		assertEquals(profile.findViewById(R.id.data_woman_lin), profile.findViewById(R.id.data_woman).getParent());
		assertEquals(profile.findViewById(R.id.data_head_lin), profile.findViewById(R.id.data_head_image).getParent());
		// split yields one more piece than there are labels, so one 上传头像 gives 2 pieces and length
		// - 1 == 1, while a doubled label gives 2. Trailing empty pieces are dropped, so this
		// relies on more text following the last label.
		assertEquals(1, AppHost.texts(profile).split("上传头像").length - 1);

		// the avatar: from the gallery, cropped, then uploaded
		AppHost.tap(profile.findViewById(R.id.data_head_lin));
		AppHost.tap(profile, "从相册中选择");
		// The gallery pick is started for a result, and the test answers it itself with a content
		// URI; that answer is what must make the screen start the crop intent read next.
		ShadowActivity.IntentForResult pick = shadowOf(profile).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		shadowOf(profile).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		ShadowActivity.IntentForResult crop = shadowOf(profile).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		Bitmap cropped = Bitmap.createBitmap(340, 340, Bitmap.Config.ARGB_8888);
		cropped.eraseColor(Color.rgb(200, 60, 60));
		// The crop answer hands the picture back as a Bitmap under the "data" extra, which the
		// avatar check below then finds stored under an /upload/ URL.
		shadowOf(profile).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
		AppHost.settle();

		AppHost.type(profile, R.id.et_nickname, "新用户一号");
		AppHost.type(profile, R.id.et_password, "abc12345");
		// Choosing 女 is what makes the stored sex "1" asserted after registration.
		AppHost.tap(profile, "女");
		// a mistyped invite code is refused; corrected on the same screen, the SMS code still holds
		AppHost.type(profile, R.id.et_invite_code, "HF999999");
		AppHost.tap(profile, "完成注册");
		assertEquals("邀请码不存在", ShadowToast.getTextOfLatestToast());
		AppHost.type(profile, R.id.et_invite_code, "HF100001");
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
		// The password field is not typed here, so a successful login proves registration filled
		// it on the login screen as well as the phone.
		AppHost.tap(login.findViewById(R.id.btn_login));
		assertEquals("登陆成功！", ShadowToast.getTextOfLatestToast());
		AppHost.back(main);
		assertThat(AppHost.texts(main), containsString("新用户一号"));
	}

	@Test
	public void resetForgottenPasswordWithSmsCode() throws Exception {
		Activity main = mine();
		AppHost.tap(main, "登录/注册");
		Activity login = AppHost.follow();
		// register leaves the login screen open, so the reset below starts there with an account
		// whose password is known to be first123.
		register(login, "13900000002", "first123");
		AppHost.tap(login, "忘记密码？");
		Activity retrieve = AppHost.follow();
		assertTrue(retrieve instanceof RetrieveActivity);
		AppHost.type(retrieve, R.id.retrieve_phone, "13900000002");
		AppHost.tap(retrieve.findViewById(R.id.retrieve_code_btn));
		AppHost.type(retrieve, R.id.retrieve_code, ShopServer.smsCode("13900000002"));
		AppHost.type(retrieve, R.id.retrieve_pwd, "second456");
		AppHost.screenshot(retrieve, "12-retrieve");
		AppHost.tap(retrieve, "提交");
		assertEquals("密码重置成功！", ShadowToast.getTextOfLatestToast());
		assertTrue(retrieve.isFinishing());
		assertEquals("second456", ShopServer.user("13900000002").get("password").getAsString());

		AppHost.type(login, R.id.et_phone_number, "13900000002");
		AppHost.type(login, R.id.et_password, "first123");
		AppHost.tap(login.findViewById(R.id.btn_login));
		// The old password must now fail before the new one succeeds, proving the reset replaced
		// it.
		assertEquals("手机号或密码错误", ShadowToast.getTextOfLatestToast());
		AppHost.type(login, R.id.et_password, "second456");
		AppHost.tap(login.findViewById(R.id.btn_login));
		assertEquals("登陆成功！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void expiredSessionShowsTheLogoutPopupWhoseButtonOpensTheLoginOnce() throws Exception {
		Activity main = mine();
		AppHost.tap(main, "登录/注册");
		logIn(AppHost.follow(), "13800000000", "123456");
		// Expires the session the login just made while the app still keeps its token.
		ShopServer.endSessions();
		AppHost.back(main); // 我的 asks for the user again: the answer is code "100"
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup != null && popup.isShowing());
		assertThat(AppHost.texts(main), containsString("登录/注册"));
		// Earlier activity starts are drained so the two nextStarted checks below see only what
		// the popup's button starts.
		AppHost.drain();
		AppHost.tap(popup.getContentView().findViewById(R.id.tv_know));
		assertTrue(!popup.isShowing());
		Intent first = AppHost.nextStarted();
		assertEquals(LoginActivity.class.getName(), first.getComponent().getClassName());
		// A second empty answer proves the button opened the login screen once, not twice.
		assertEquals(null, AppHost.nextStarted());
		// After the popup, the token under user_info is left empty.
		assertEquals("", SharedPreferencesUtil.getString(main, "user_info", "token"));
	}

	/** Splash, then MainActivity on its 我的 tab. */
	public static Activity mine() throws Exception {
		Activity main = AppHost.main();
		assertTrue(main instanceof MainActivity);
		AppHost.tap(main, "我的");
		return main;
	}

	@Test
	public void badInputOnLoginRegisterAndResetShowsItsMessageAndSendsNothing() throws Exception {
		Activity main = mine();
		AppHost.tap(main, "登录/注册");
		Activity login = AppHost.follow();
		// Clearing user_info first makes the empty-token check below prove that neither refused
		// login wrote a token.
		login.getSharedPreferences("user_info", 0).edit().clear().commit();
		// Ten digits, one short of the 11 the screen requires.
		AppHost.type(login, R.id.et_phone_number, "1380000000");
		AppHost.tap(login.findViewById(R.id.btn_login));
		assertEquals("请输入11位手机号码！", ShadowToast.getTextOfLatestToast());
		AppHost.type(login, R.id.et_phone_number, "13800000000");
		// Five characters, one under the 6-16 range, with a valid phone so only the password rule
		// can fail.
		AppHost.type(login, R.id.et_password, "12345");
		AppHost.tap(login.findViewById(R.id.btn_login));
		assertEquals("请输入6-16位密码！", ShadowToast.getTextOfLatestToast());
		assertEquals("", SharedPreferencesUtil.getString(login, "user_info", "token"));

		AppHost.tap(login, "注册");
		Activity register = AppHost.follow();
		AppHost.drain();
		AppHost.tap(register.findViewById(R.id.tv_get_security_code));
		assertEquals("请输入11位手机号！", ShadowToast.getTextOfLatestToast());
		AppHost.type(register, R.id.et_phone_number, "13900000003");
		// Five digits fail the length check before any code has been sent.
		AppHost.type(register, R.id.et_securiy_code, "12345");
		AppHost.tap(register, "下一步");
		assertEquals("请输入6位验证码！", ShadowToast.getTextOfLatestToast());
		AppHost.tap(register.findViewById(R.id.tv_get_security_code));
		String sent = ShopServer.smsCode("13900000003");
		// A six-digit code that differs from the sent one: 000000, unless that was sent, then
		// 111111.
		AppHost.type(register, R.id.et_securiy_code, sent.equals("000000") ? "111111" : "000000");
		AppHost.tap(register, "下一步");
		assertEquals("验证码错误！", ShadowToast.getTextOfLatestToast());
		AppHost.type(register, R.id.et_securiy_code, sent);
		// ll_is_agree toggles the agreement; this tap clears it, so the next 下一步 fails for that
		// alone, and the tap further down sets it again.
		AppHost.tap(register.findViewById(R.id.ll_is_agree));
		AppHost.tap(register, "下一步");
		assertEquals("请阅读并同意《示例应用用户注册协议》！", ShadowToast.getTextOfLatestToast());
		// No screen has been started, so none of the refused steps reached the profile screen.
		assertEquals(null, AppHost.nextStarted());
		AppHost.type(register, R.id.et_phone_number, "13800000000");
		AppHost.tap(register.findViewById(R.id.tv_get_security_code));
		// An already registered phone is refused at the send step, before any code exists for it.
		assertEquals("该手机号已注册", ShadowToast.getTextOfLatestToast());
		AppHost.type(register, R.id.et_phone_number, "13900000003");
		AppHost.tap(register.findViewById(R.id.ll_is_agree));
		AppHost.tap(register, "下一步");
		Activity profile = AppHost.follow();
		// One character is below the 2~18 nickname range.
		AppHost.type(profile, R.id.et_nickname, "新");
		AppHost.type(profile, R.id.et_password, "abc12345");
		AppHost.tap(profile, "完成注册");
		assertEquals("请输入2~18个字符的昵称！", ShadowToast.getTextOfLatestToast());
		AppHost.type(profile, R.id.et_nickname, "新用户三号");
		// abc12 has 5 characters, one under 6.
		AppHost.type(profile, R.id.et_password, "abc12");
		AppHost.tap(profile, "完成注册");
		assertEquals("请输入6~16位密码！", ShadowToast.getTextOfLatestToast());
		// Neither refused profile created the user.
		assertEquals(null, ShopServer.user("13900000003"));

		AppHost.tap(login, "忘记密码？");
		Activity retrieve = AppHost.follow();
		AppHost.tap(retrieve.findViewById(R.id.retrieve_code_btn));
		assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
		// Eleven digits, but the leading 2 means only the format rule can reject it.
		AppHost.type(retrieve, R.id.retrieve_phone, "23800000000");
		AppHost.tap(retrieve.findViewById(R.id.retrieve_code_btn));
		assertEquals("手机号格式不正确", ShadowToast.getTextOfLatestToast());
		AppHost.type(retrieve, R.id.retrieve_phone, "13800000000");
		AppHost.tap(retrieve, "提交");
		assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
		// No code has been sent for this phone yet, so any code is wrong.
		AppHost.type(retrieve, R.id.retrieve_code, "123456");
		AppHost.tap(retrieve, "提交");
		assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
		AppHost.tap(retrieve.findViewById(R.id.retrieve_code_btn));
		// With the real code in place, the missing password is the next thing refused.
		AppHost.type(retrieve, R.id.retrieve_code, ShopServer.smsCode("13800000000"));
		AppHost.tap(retrieve, "提交");
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
		AppHost.type(retrieve, R.id.retrieve_pwd, "12345");
		AppHost.tap(retrieve, "提交");
		assertEquals("密码长度为6-16个字符", ShadowToast.getTextOfLatestToast());
		// The seed password is unchanged after every refusal.
		assertEquals("123456", ShopServer.user("13800000000").get("password").getAsString());
	}

	/** Register → SMS code → 下一步 → profile → 完成注册, from the login screen; back on the login screen after. */
	public static void register(Activity login, String phone, String password) throws Exception {
		AppHost.tap(login, "注册");
		Activity register = AppHost.follow();
		AppHost.type(register, R.id.et_phone_number, phone);
		AppHost.tap(register.findViewById(R.id.tv_get_security_code));
		AppHost.type(register, R.id.et_securiy_code, ShopServer.smsCode(phone));
		AppHost.tap(register, "下一步");
		Activity profile = AppHost.follow();
		// The nickname is 用户 plus the last four digits of the 11-digit phone, so a phone ending
		// 0002 gives 用户0002, inside the 2~18 range.
		AppHost.type(profile, R.id.et_nickname, "用户" + phone.substring(7));
		AppHost.type(profile, R.id.et_password, password);
		AppHost.tap(profile, "完成注册");
		assertEquals("注册成功！", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Fills both fields and asserts the success toast; whether the login screen closed is left to
	 * the caller.
	 */
	public static void logIn(Activity login, String phone, String password) throws Exception {
		AppHost.type(login, R.id.et_phone_number, phone);
		AppHost.type(login, R.id.et_password, password);
		AppHost.tap(login.findViewById(R.id.btn_login));
		assertEquals("登陆成功！", ShadowToast.getTextOfLatestToast());
	}
}
