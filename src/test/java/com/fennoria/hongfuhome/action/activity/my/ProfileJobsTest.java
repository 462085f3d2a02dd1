/*
 * Drives the app's profile and settings screens end to end under Robolectric, tapping views by
 * text or id and following the activities each tap starts. It then checks both what the screens
 * show and the user record the server keeps. Each test first reaches the main screen with a user
 * signed in: the first two register a fresh phone through loggedIn, the third signs in an account
 * already on the server. Edits are made in order on one open screen and read back from ShopServer
 * after each step. The first test then reopens the screen to prove the values come back from the
 * server and not from the views it edited.
 */
package com.fennoria.hongfuhome.action.activity.my;

import static com.fennoria.hongfuhome.action.activity.login.AccountJobsTest.logIn;
import static com.fennoria.hongfuhome.action.activity.login.AccountJobsTest.mine;
import static com.fennoria.hongfuhome.action.activity.login.AccountJobsTest.register;
import static org.hamcrest.CoreMatchers.containsString;
import static org.hamcrest.MatcherAssert.assertThat;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.fennoria.hongfuhome.AppHost;
import com.fennoria.hongfuhome.R;
import com.fennoria.hongfuhome.action.activity.login.LoginActivity;
import com.fennoria.hongfuhome.action.util.Utils;
import com.fennoria.hongfuhome.action.view.SelfDialog;
import com.fennoria.hongfuhome.utils.SharedPreferencesUtil;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import shopserver.ShopServer;

/** The profile and settings jobs, from the 我的 tab, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileJobsTest {

	@Test
	public void editAvatarSexRegionBirthdayNicknameAndMemberCard() throws Exception {
		// Phone 13900000011 is also the one user() reads, so the server checks in this test look
		// at the account just registered.
		Activity main = loggedIn("13900000011");
		AppHost.tap(main.findViewById(R.id.ll_user_info));
		Activity info = AppHost.follow();
		assertTrue(info instanceof PersonalInformationActivity);

		// avatar: the user has granted camera and storage; from the gallery, cropped, uploaded
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
				Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		AppHost.tap(info, "头像");
		AppHost.tap(info, "从相册中选择");
		// The gallery pick returns a content URI, which makes the screen start a second activity
		// for a result, the crop; each result is fed back with receiveResult in the order the
		// screen asked for them.
		ShadowActivity.IntentForResult pick = shadowOf(info).getNextStartedActivityForResult();
		shadowOf(info).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/8")));
		ShadowActivity.IntentForResult crop = shadowOf(info).getNextStartedActivityForResult();
		Bitmap cropped = Bitmap.createBitmap(340, 340, Bitmap.Config.ARGB_8888);
		cropped.eraseColor(Color.BLUE);
		// The crop hands its image back as the "data" extra, and a solid 340 by 340 bitmap is
		// enough to upload; settle lets the upload finish before the server record is read.
		shadowOf(info).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
		AppHost.settle();
		assertThat(user().get("avatar").getAsString(), containsString("/upload/"));

		// sex
		AppHost.tap(info, "性别");
		// Item 0 of the sex list is the choice later read back as 男 when the screen is reopened.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		AppHost.settle();
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());

		// region: 完成 tapped before the regions have come in keeps the picker open; then its first
		// province, city and district
		info.findViewById(R.id.ll_area).performClick();
		((FragmentActivity) info).getSupportFragmentManager().executePendingTransactions();
		DialogFragment region = (DialogFragment) ((FragmentActivity) info).getSupportFragmentManager().findFragmentByTag("TAG");
		// This first tap comes before settle has let the region list load, so the dialog must
		// still be showing; after settle the same button takes the first province, city and
		// district.
		region.getDialog().findViewById(R.id.finish).performClick();
		assertTrue(region.getDialog().isShowing());
		AppHost.settle();
		AppHost.tap(region.getDialog().findViewById(R.id.finish));
		String area = ((TextView) info.findViewById(R.id.tv_area)).getText().toString();
		// The screen separates the parts with spaces while the server keeps them joined, so the
		// spaces are stripped before comparing.
		assertEquals(area.replace(" ", ""), user().get("address").getAsString());

		// birthday: the picker starts on today
		AppHost.tap(info, "生日");
		AppHost.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
		// Formatted the way the server stores birthdays: four-digit year, two-digit month and
		// two-digit day, joined by hyphens.
		String today = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
		assertEquals(today, user().get("birthday").getAsString());

		// nickname
		AppHost.tap(info, "昵称");
		Activity nickname = AppHost.follow();
		assertTrue(nickname instanceof MyNicknameActivity);
		AppHost.type(nickname, R.id.et_nickname, "改过的名字");
		AppHost.tap(nickname, "保存");
		// A successful save closes the nickname screen; the third test shows that bad input keeps
		// it open.
		assertTrue(nickname.isFinishing());
		assertEquals("改过的名字", user().get("nickname").getAsString());

		// offline member card
		AppHost.tap(info, "绑定线下会员卡");
		Activity card = AppHost.follow();
		assertTrue(card instanceof UserVipActivity);
		// The card screen reuses the et_nickname id for its card number field.
		AppHost.type(card, R.id.et_nickname, "VIP2026");
		AppHost.tap(card, "绑定");
		assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
		assertEquals("VIP2026", user().get("vipNum").getAsString());
		AppHost.screenshot(info, "13-personal-information");
		assertThat(AppHost.texts(info), containsString("改过的名字"));
		assertThat(AppHost.texts(info), containsString("VIP2026"));

		// opened again, the screen reads back what was saved
		info.finish();
		AppHost.back(main);
		AppHost.tap(main.findViewById(R.id.ll_user_info));
		Activity again = AppHost.follow();
		assertEquals("男", ((TextView) again.findViewById(R.id.tv_sex)).getText().toString());
		assertEquals(today, ((TextView) again.findViewById(R.id.tv_birthday)).getText().toString());
		assertEquals("改过的名字", ((TextView) again.findViewById(R.id.tv_nickname)).getText().toString());
	}

	@Test
	public void settingsPhoneCacheVersionAboutPasswordNoticesAndLogOut() throws Exception {
		Activity main = loggedIn("13900000012");
		File cached = new File(main.getCacheDir(), "pictures.tmp");
		// 20,000 zero bytes in the cache directory give the cache a nonzero size, so the 0K shown
		// afterwards and the missing file prove the clear ran.
		Files.write(cached.toPath(), new byte[20_000]);
		// Raised before the settings screen opens, so the version check that screen makes already
		// sees version 2.
		ShopServer.set("editions", "1", "versionCode", "2");
		AppHost.tap(main.findViewById(R.id.img_set));
		Activity set = AppHost.follow();
		assertTrue(set instanceof SetActivity);
		AppHost.screenshot(set, "14-settings");
		assertEquals("13900000012", ((TextView) set.findViewById(R.id.tv_account)).getText().toString());

		AppHost.tap(set, "清除缓存");
		AppHost.tap(set, "确定");
		// The toast, the size and the deleted file are only checked after this 1100 ms wait.
		AppHost.waitFor(1100);
		assertEquals("缓存已清空！", ShadowToast.getTextOfLatestToast());
		assertEquals("0K", ((TextView) set.findViewById(R.id.tv_cache)).getText().toString());
		assertTrue(!cached.exists());

		// the server now offers version 2, newer than the installed 1: the update notice shows it
		assertThat(AppHost.texts(set), containsString("发现新版本"));
		AppHost.tap(set, "版本更新");
		Dialog update = ShadowDialog.getLatestDialog();
		assertTrue(update instanceof SelfDialog && update.isShowing());
		// The release text is searched for in the dialog's own view tree, not the activity's.
		assertTrue(AppHost.find(update.getWindow().getDecorView(), "首个版本") != null);
		update.dismiss();

		AppHost.tap(set, "关于我们");
		Activity about = AppHost.follow();
		assertTrue(about instanceof AboutUsActivity);
		assertThat(AppHost.texts(about), containsString("\n洪福到家是一家集商城、会员、旅游与本地商家联盟于一体的生活服务平台。\n"));
		about.finish();

		AppHost.tap(set, "消息管理");
		Activity notices = AppHost.follow();
		assertTrue(notices instanceof NewsManageActivity);
		// Only the voice switch is flipped; reopening the screen checks that it was stored as off
		// while the other two stayed on.
		AppHost.tap(notices.findViewById(R.id.toggle_button_voice));
		notices.finish();
		AppHost.tap(set, "消息管理");
		Activity reopened = AppHost.follow();
		assertTrue(((CompoundButton) reopened.findViewById(R.id.toggle_button_system_news_notice)).isChecked());
		assertTrue(!((CompoundButton) reopened.findViewById(R.id.toggle_button_voice)).isChecked());
		assertTrue(((CompoundButton) reopened.findViewById(R.id.toggle_button_shake)).isChecked());
		reopened.finish();

		AppHost.tap(set, "修改密码");
		Activity password = AppHost.follow();
		assertTrue(password instanceof ModifyPasswordActivity);
		AppHost.type(password, R.id.et_old_password, "pass1234");
		AppHost.type(password, R.id.et_new_password, "word5678");
		AppHost.type(password, R.id.et_new_password_two, "word5678");
		AppHost.tap(password, "完成");
		assertEquals("修改成功！", ShadowToast.getTextOfLatestToast());
		assertTrue(password.isFinishing());
		// The server keeps the new password as typed; pass1234 is the password loggedIn
		// registered.
		assertEquals("word5678", ShopServer.user("13900000012").get("password").getAsString());

		AppHost.tap(set, "退出登录");
		assertTrue(set.isFinishing());
		Activity login = AppHost.follow();
		assertTrue(login instanceof LoginActivity);
		// Logging out empties the saved token and user_id, and the main screen falls back to the
		// 登录/注册 prompt.
		assertEquals("", Utils.SharedGetData(main).getToken());
		assertEquals("", SharedPreferencesUtil.getString(main, "user_info", "user_id"));
		login.finish();
		AppHost.back(main);
		assertThat(AppHost.texts(main), containsString("登录/注册"));
	}

	@Test
	public void badInputOnPasswordNicknameAndCardShowsItsMessageAndSendsNothing() throws Exception {
		Activity main = mine();
		AppHost.tap(main, "登录/注册");
		// Unlike loggedIn, this signs in an account the server already holds with password 123456,
		// so the test can check that it is left unchanged.
		logIn(AppHost.follow(), "13800000000", "123456");
		AppHost.back(main);
		AppHost.tap(main.findViewById(R.id.img_set));
		Activity set = AppHost.follow();
		AppHost.tap(set, "修改密码");
		Activity password = AppHost.follow();
		// Each row is the old password, the new one, the confirmation and the expected toast; the
		// first five fail the screen's own checks one by one, and the last passes them but is
		// refused by the server because the old password is wrong.
		String[][] cases = {
				{"12345", "", "", "请输入6~16位旧密码！"},
				{"123456", "abc", "", "请输入6~16位新密码！"},
				{"123456", "123456", "", "新密码和旧密码不能相同！"},
				{"123456", "abc123", "", "请确认新密码！"},
				{"123456", "abc123", "abc124", "两次输入的新密码不一致！"},
				{"654321", "abc123", "abc123", "原密码错误"}};
		for (String[] c : cases) {
			AppHost.type(password, R.id.et_old_password, c[0]);
			AppHost.type(password, R.id.et_new_password, c[1]);
			AppHost.type(password, R.id.et_new_password_two, c[2]);
			AppHost.tap(password, "完成");
			assertEquals(c[3], ShadowToast.getTextOfLatestToast());
		}
		// No case saved anything, so the screen stays open and the server password is still
		// 123456.
		assertTrue(!password.isFinishing());
		assertEquals("123456", ShopServer.user("13800000000").get("password").getAsString());
		password.finish();
		set.finish();
		AppHost.back(main);

		AppHost.tap(main.findViewById(R.id.ll_user_info));
		Activity info = AppHost.follow();
		AppHost.tap(info, "昵称");
		Activity nickname = AppHost.follow();
		// A single space counts as no nickname, and the single character typed next is below the 2
		// to 18 range.
		AppHost.type(nickname, R.id.et_nickname, " ");
		AppHost.tap(nickname, "保存");
		assertEquals("请输入昵称", ShadowToast.getTextOfLatestToast());
		AppHost.type(nickname, R.id.et_nickname, "洪");
		AppHost.tap(nickname, "保存");
		assertEquals("昵称长度2-18个字符，支持中英文、数字", ShadowToast.getTextOfLatestToast());
		assertTrue(!nickname.isFinishing());
		nickname.finish();
		AppHost.tap(info, "绑定线下会员卡");
		Activity card = AppHost.follow();
		// An empty card and then a one-character card are both refused, and the server's nickname
		// and vipNum keep the values they had before the test.
		AppHost.tap(card, "绑定");
		assertEquals("请输入会员卡", ShadowToast.getTextOfLatestToast());
		AppHost.type(card, R.id.et_nickname, "V");
		AppHost.tap(card, "绑定");
		assertEquals("会员卡不正确", ShadowToast.getTextOfLatestToast());
		JsonObject user = ShopServer.user("13800000000");
		assertEquals("洪福会员", user.get("nickname").getAsString());
		assertEquals("", user.get("vipNum").getAsString());
	}

	/** A new user, registered and logged in through the app's screens; MainActivity on 我的 showing them. */
	static Activity loggedIn(String phone) throws Exception {
		Activity main = mine();
		AppHost.tap(main, "登录/注册");
		Activity login = AppHost.follow();
		// Registers and then logs in on the same login screen with pass1234, which the settings
		// test later types as the old password.
		register(login, phone, "pass1234");
		logIn(login, phone, "pass1234");
		AppHost.back(main);
		return main;
	}

	/**
	 * Reads the server record for 13900000011, the phone the first test registers; other phones
	 * need ShopServer.user called directly.
	 */
	static JsonObject user() {
		return ShopServer.user("13900000011");
	}
}
