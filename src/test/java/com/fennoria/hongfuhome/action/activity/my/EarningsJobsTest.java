/*
 * Drives the earnings screens end to end through AppHost taps, then checks both the screen text
 * and the per-phone rows and fields that ShopServer holds. Each test enters through earningsOf.
 * After that, every AppHost.follow returns the activity that the latest tap started, so each tap
 * must be followed before the next screen is used. pickBank, addAccount and enterCode wrap the
 * repeated steps on the account and security-code screens, and row rebuilds list rows from the
 * adapter. Amounts are read from the server before acting and asserted as differences, so the
 * checks do not rest on a fixed starting balance.
 */
package com.fennoria.hongfuhome.action.activity.my;

import static org.hamcrest.CoreMatchers.containsString;
import static org.hamcrest.CoreMatchers.not;
import static org.hamcrest.MatcherAssert.assertThat;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fennoria.hongfuhome.AppHost;
import com.fennoria.hongfuhome.R;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import shopserver.ShopServer;

/**
 * Earnings: 我的 → 我的收益, a withdrawal to a chosen account and its record, the withdrawal
 * accounts behind the security code, and the checks on bad input.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EarningsJobsTest {

	/** The server stand-in runs before a test reads its state. */
	@Before
	public void startServer() {
		AppHost.server();
	}

	/** Picks the first bank of AddAccountActivity's picker. */
	/** 我的 → 我的收益, signed in with the phone. */
	private static Activity earningsOf(String phone) throws Exception {
		// Signing in leaves MainActivity. AppHost.back(main) brings it forward, so the 我的收益 tap
		// lands on it, and follow then returns the earnings activity that tap started.
		Activity main = AppHost.signIn(phone, "登录/注册");
		AppHost.back(main);
		AppHost.tap(main, "我的收益");
		return AppHost.follow();
	}

	private static void pickBank(Activity add) throws InterruptedException {
		AppHost.tap(add.findViewById(R.id.ll_bank_card_type));
		// The dialog is read right after the tap, so the picker must be the newest dialog shown.
		// It is confirmed at once, keeping whatever entry it shows first.
		Dialog picker = ShadowDialog.getLatestDialog();
		AppHost.tap(picker.getWindow().getDecorView(), "确定");
	}

	/** Fills AddAccountActivity: the first bank, a name and a card number; agrees and taps 添加. */
	private static void addAccount(Activity add, String cardNo) throws InterruptedException {
		pickBank(add);
		AppHost.type(add, R.id.et_name, "王阿福");
		AppHost.type(add, R.id.et_bank_card_number, cardNo);
		AppHost.tap(add.findViewById(R.id.img_is_agree));
		AppHost.tap(add.findViewById(R.id.btn_add));
		// Because of this toast check, a refused add fails inside the helper, before the caller
		// goes looking for the screen that should follow.
		assertEquals("银行账户添加成功!", ShadowToast.getTextOfLatestToast());
	}

	/** Types the 6-digit code into CheckSecurityCodeActivity's boxes. */
	private static void enterCode(Activity check, String code) throws InterruptedException {
		// No button is tapped, because callers expect the screen to check the code once it is
		// typed. settle runs the pending work, so the resulting toast or finish can be seen on
		// return.
		AppHost.type(check, R.id.pay_password_inputview, code);
		AppHost.settle();
	}

	/** A row of a list as its adapter shows it. */
	private static View row(Activity activity, int position) {
		ListView list = activity.findViewById(R.id.lv_bank_account_list);
		// Passing null as the convertView asks the adapter for a fresh row built from its current
		// data. A row fetched before a change keeps its old content, so callers fetch again after
		// each change.
		return list.getAdapter().getView(position, null, list);
	}

	private static String money(double v) {
		// Locale.ROOT keeps the decimal point a dot whatever the default locale. For example,
		// 1234.5 gives 1234.50 and 350 gives 350.00, the form the screen and the rebate field are
		// compared in.
		return String.format(Locale.ROOT, "%.2f", v);
	}

	@Test
	public void aWithdrawalToAChosenAccountLowersTheAmountAndShowsInTheRecords() throws Exception {
		String phone = "13800000000";
		// With a rebate of 500, for example, the later checks expect money(before - 150), that is
		// 350.00, on screen and on the server.
		double before = Double.parseDouble(ShopServer.userField(phone, "rebate"));
		Activity earnings = earningsOf(phone);
		assertEquals(money(before), AppHost.shown(earnings, R.id.tv_sum, money(before)));
		assertThat(AppHost.texts(earnings), containsString("单笔提现不低于100元"));
		// the default account is preselected; the user picks the other one from the list
		AppHost.tap(earnings, "中国工商银行(8888)");
		Activity accounts = AppHost.follow();
		assertTrue(accounts instanceof WithdrawAccountActivity);
		ListView list = accounts.findViewById(R.id.lv_bank_account_list);
		assertEquals(2, list.getAdapter().getCount());
		// Position and id are both 1, so the second account is chosen. The row view comes from row
		// only to satisfy performItemClick's signature.
		list.performItemClick(row(accounts, 1), 1, 1);
		assertTrue(accounts.isFinishing());
		assertThat(AppHost.texts(earnings), containsString("中国农业银行(0123)"));

		// 150 is above the 100 minimum the screen states, so this request reaches the server and
		// the rebate drops by exactly 150.
		AppHost.type(earnings, R.id.et_sum, "150");
		AppHost.tap(earnings, "申请提现");
		assertEquals("申请提现成功！", ShadowToast.getTextOfLatestToast());
		assertEquals(money(before - 150), ShopServer.userField(phone, "rebate"));
		AppHost.screenshot(earnings, "13-earnings-withdrawn");

		AppHost.tap(earnings, "收益记录");
		Activity records = AppHost.follow();
		assertTrue(records instanceof RecordActivity);
		assertThat(AppHost.texts(records), containsString("150.00"));
		AppHost.screenshot(records, "13-records");
		// records is finished by hand and earnings brought back, so tv_sum reloads and must now
		// match the lowered rebate.
		records.finish();
		AppHost.back(earnings);
		assertEquals(money(before - 150), AppHost.shown(earnings, R.id.tv_sum, money(before - 150)));

		// the server allows one withdrawal a day
		AppHost.type(earnings, R.id.et_sum, "100");
		AppHost.tap(earnings, "申请提现");
		assertEquals("每天最多可提现1次哦！", ShadowToast.getTextOfLatestToast());
		assertEquals(money(before - 150), ShopServer.userField(phone, "rebate"));
		boolean toChosen = false;
		// The |= keeps toChosen true once any earnings row starts with the chosen account's label,
		// so the row count and order don't matter. This shows the withdrawal went to the account
		// picked from the list, not the preselected one.
		for (JsonObject r : ShopServer.userRows("earnings", phone)) {
			toChosen |= r.get("description").getAsString().startsWith("提现至中国农业银行(0123)");
		}
		assertTrue(toChosen);
		AppHost.close(earnings);
	}

	@Test
	public void withdrawalAccountsBehindTheSecurityCode() throws Exception {
		// This phone starts with no account and no security code, which the add-then-set sequence
		// below depends on.
		String phone = "13800000002";
		Activity earnings = earningsOf(phone);
		// no account yet: 提现账户 opens the add screen, and after the add the code is set first
		AppHost.tap(earnings, "请选择提现账户");
		Activity add = AppHost.follow();
		assertTrue(add instanceof AddAccountActivity);
		addAccount(add, "6222000011112222");
		assertTrue(add.isFinishing());
		Activity set = AppHost.follow();
		assertTrue(set instanceof SetSecurityCodeActivity);
		AppHost.type(set, R.id.et_security_code, "123456");
		AppHost.type(set, R.id.et_security_code_again, "123456");
		AppHost.tap(set, "完成");
		assertEquals("安全码设置成功!", ShadowToast.getTextOfLatestToast());
		// The code is stored as typed. The unbind step later compares 111111 and 123456 against
		// it.
		assertEquals("123456", ShopServer.userField(phone, "securityCode"));
		AppHost.back(earnings);
		assertEquals("中国工商银行(2222)", AppHost.shown(earnings, R.id.tv_withdraw_deposit_account, "中国工商银行(2222)"));

		// the list: add a second account behind the code
		AppHost.tap(earnings, "中国工商银行(2222)");
		Activity accounts = AppHost.follow();
		assertTrue(accounts instanceof WithdrawAccountActivity);
		// With a code already set, adding a card goes through CheckSecurityCodeActivity first. The
		// add screen it starts on success is what the next follow returns.
		AppHost.tap(accounts, "添加银行卡");
		Activity check = AppHost.follow();
		assertTrue(check instanceof CheckSecurityCodeActivity);
		enterCode(check, "123456");
		assertTrue(check.isFinishing());
		add = AppHost.follow();
		addAccount(add, "6222000033334444");
		assertTrue(add.isFinishing());
		// Bringing accounts forward again reloads the list, which must now hold both cards.
		AppHost.back(accounts);
		ListView list = accounts.findViewById(R.id.lv_bank_account_list);
		assertEquals(2, list.getAdapter().getCount());

		// make the new one the default
		AppHost.tap(row(accounts, 1).findViewById(R.id.img_set_default));
		// Setting a default moves that account to position 0, so the 4444 card is read from row 0
		// right after the tap on row 1.
		View first = row(accounts, 0);
		assertThat(((TextView) first.findViewById(R.id.tv_bank_account_number)).getText().toString(), containsString("4444"));
		assertEquals("默认账户", ((TextView) first.findViewById(R.id.tv_set_default)).getText().toString());

		// unbind the other one: a wrong code is refused, the right one unbinds
		AppHost.tap(row(accounts, 1).findViewById(R.id.ll_unbind));
		check = AppHost.follow();
		// A wrong code leaves the check screen open, so the same activity takes the right code
		// next. The server must still hold both accounts in between.
		enterCode(check, "111111");
		assertEquals("你输入的安全码错误，请重新输入！", ShadowToast.getTextOfLatestToast());
		assertEquals(2, ShopServer.userRows("bankAccounts", phone).size());
		enterCode(check, "123456");
		assertTrue(check.isFinishing());
		AppHost.back(accounts);
		// list is the ListView found before the unbind. Its adapter count only drops once back has
		// reloaded the screen.
		assertEquals(1, list.getAdapter().getCount());
		List<JsonObject> left = ShopServer.userRows("bankAccounts", phone);
		assertEquals(1, left.size());
		assertEquals("6222000033334444", left.get(0).get("cardNo").getAsString());
		AppHost.screenshot(accounts, "13-withdraw-accounts");

		// choose it for the withdrawal
		list.performItemClick(row(accounts, 0), 0, 0);
		assertTrue(accounts.isFinishing());
		assertEquals("中国工商银行(4444)", ((TextView) earnings.findViewById(R.id.tv_withdraw_deposit_account)).getText().toString());
		AppHost.close(accounts, earnings);
	}

	@Test
	public void badWithdrawalAmountShowsItsMessageAndSendsNothing() throws Exception {
		// an account is preselected
		String phone = "13800000000";
		Activity earnings = earningsOf(phone);
		// shown waits for the preselected account, so none of the refusals below can come from a
		// missing account.
		AppHost.shown(earnings, R.id.tv_withdraw_deposit_account, "中国工商银行(8888)");
		// The earnings row count is taken first, and every refusal below must leave it unchanged.
		int rows = ShopServer.userRows("earnings", phone).size();
		// The fixes come one at a time, which shows the order of the screen's checks: an empty
		// amount, under 100.00, then over the balance. 100000 must exceed this user's rebate for
		// the last message.
		AppHost.tap(earnings, "申请提现");
		assertEquals("请输入提现金额！", ShadowToast.getTextOfLatestToast());
		AppHost.type(earnings, R.id.et_sum, "50");
		AppHost.tap(earnings, "申请提现");
		assertEquals("提现金额不得小于100.00元哦!", ShadowToast.getTextOfLatestToast());
		AppHost.type(earnings, R.id.et_sum, "100000");
		AppHost.tap(earnings, "申请提现");
		assertEquals("提现金额不能超过账户余额哦！", ShadowToast.getTextOfLatestToast());
		assertEquals(rows, ShopServer.userRows("earnings", phone).size());
		AppHost.close(earnings);
	}

	@Test
	public void badSecurityCodeOrAccountShowsItsMessageAndSendsNothing() throws Exception {
		// a user who has neither a security code nor an account
		String phone = "13800000003";
		Activity earnings = earningsOf(phone);
		// img_set_security_code opens the set screen directly, without adding an account first.
		AppHost.tap(earnings.findViewById(R.id.img_set_security_code));
		Activity set = AppHost.follow();
		// Each step corrects only the fault just reported. The messages therefore follow the set
		// screen's order: the length of the first code, a missing confirmation, then a mismatch.
		AppHost.type(set, R.id.et_security_code, "123");
		AppHost.tap(set, "完成");
		assertEquals("请输入6位数字安全码！", ShadowToast.getTextOfLatestToast());
		AppHost.type(set, R.id.et_security_code, "123456");
		AppHost.tap(set, "完成");
		assertEquals("请输入确认6位数安全码！", ShadowToast.getTextOfLatestToast());
		AppHost.type(set, R.id.et_security_code_again, "654321");
		AppHost.tap(set, "完成");
		assertEquals("两次输入的安全码不一致!", ShadowToast.getTextOfLatestToast());
		// None of the refused attempts reached the server, so the stored field is still as seeded.
		assertEquals("", ShopServer.userField(phone, "securityCode"));
		// The set screen is finished by hand so the next tap goes to earnings.
		set.finish();

		AppHost.tap(earnings, "请选择提现账户");
		Activity add = AppHost.follow();
		// The agreement is ticked first so it is never the reason for a refusal. The fields are
		// then filled one by one in the order the add screen checks them: bank type, name, card
		// number.
		AppHost.tap(add.findViewById(R.id.img_is_agree));
		AppHost.tap(add.findViewById(R.id.btn_add));
		assertEquals("请选择银行卡类型！", ShadowToast.getTextOfLatestToast());
		pickBank(add);
		AppHost.tap(add.findViewById(R.id.btn_add));
		assertEquals("请输入姓名！", ShadowToast.getTextOfLatestToast());
		AppHost.type(add, R.id.et_name, "李四");
		AppHost.tap(add.findViewById(R.id.btn_add));
		assertEquals("请输入银行卡号！", ShadowToast.getTextOfLatestToast());
		// 12345 fails the card-number format check, the last one before an account would be sent.
		AppHost.type(add, R.id.et_bank_card_number, "12345");
		AppHost.tap(add.findViewById(R.id.btn_add));
		assertEquals("请输入正确的银行卡号！", ShadowToast.getTextOfLatestToast());
		assertEquals(0, ShopServer.userRows("bankAccounts", phone).size());
		AppHost.close(earnings);
	}

	@Test
	public void recordsByType() throws Exception {
		Activity earnings = earningsOf("13800000000");
		AppHost.tap(earnings, "收益记录");
		Activity records = AppHost.follow();
		assertThat(AppHost.texts(records), containsString("福娃收入"));
		// 全部 shows the out and in totals, one type only its own total
		assertTrue(records.findViewById(R.id.tv_pay_out).isShown() && !records.findViewById(R.id.tv_type_sum).isShown());
		AppHost.tap(records, "筛选");
		// The filter opens a PopupWindow, not a dialog, so it is taken as the latest popup from
		// the application's shadow.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		AppHost.tap(popup.getContentView(), "会员卡返利");
		AppHost.tap(popup.getContentView(), "确定");
		String shown = AppHost.texts(records);
		AppHost.screenshot(records, "13-records-club-card");
		assertThat(shown, containsString("会员卡返利"));
		// 166.50 is the club-card rebate total, the same figure the member centre shows for this
		// user.
		assertThat(shown, containsString("166.50"));
		assertThat(shown, not(containsString("福娃收入")));
		assertTrue(!records.findViewById(R.id.tv_pay_out).isShown() && records.findViewById(R.id.tv_type_sum).isShown());
		AppHost.close(earnings);
	}

	/** The type picked again before the first pick's total is handled: the total shown is the last type's. */
	@Test
	public void recordsShowTheTotalOfTheTypePickedLast() throws Exception {
		Activity earnings = earningsOf("13800000000");
		AppHost.tap(earnings, "收益记录");
		Activity records = AppHost.follow();
		AppHost.tap(records, "筛选");
		// types is the popup content from the first opening, and it is reused for the second pick.
		// This relies on the popup showing the same content view again.
		View types = AppHost.popup();
		AppHost.tap(types, "分销收益");
		types.findViewById(R.id.tv_confirm).performClick();
		Thread.sleep(500); // its total arrives; the second pick is handled before it
		// The filter is reopened and the second type chosen with plain clicks. Only the final
		// confirm goes through AppHost.tap.
		records.findViewById(R.id.tv_filtrate).performClick();
		types.findViewById(R.id.tv_club_card_rebate).performClick();
		AppHost.tap(types.findViewById(R.id.tv_confirm));
		// +166.50元 is the club-card total. The distribution total, whose request went out first,
		// must not overwrite it when it arrives late.
		assertEquals("+166.50元", ((TextView) records.findViewById(R.id.tv_type_sum)).getText().toString());
		AppHost.close(earnings);
	}
}
