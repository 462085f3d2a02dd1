/*
 * Runs the shipping-address screens for the user that ShoppingJobsTest.loggedIn signs in: adding,
 * editing, making default and deleting an address, and the form's checks in order. Each change is
 * confirmed against the addresses rows on ShopServer. mine parses those rows as a JSON array and
 * keeps userId "1", and address finds one of them by street. pickRegion fills the region by
 * accepting the wheel dialog's first entries.
 */
package com.fennoria.hongfuhome.action.activity.my;

import static org.hamcrest.CoreMatchers.containsString;
import static org.hamcrest.CoreMatchers.not;
import static org.hamcrest.MatcherAssert.assertThat;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.fennoria.hongfuhome.AppHost;
import com.fennoria.hongfuhome.R;
import com.fennoria.hongfuhome.action.activity.main.ShoppingJobsTest;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import shopserver.ShopServer;

/** Shipping addresses: 我的 -> 我的收货地址, run by taps and typed text. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AddressJobsTest {

	/**
	 * Signs in, opens 我的 and then 我的收货地址, and fails at once unless MyAddressActivity is the screen
	 * reached.
	 */
	private static Activity addresses() throws Exception {
		Activity main = ShoppingJobsTest.loggedIn();
		AppHost.tap(main, "我的");
		AppHost.tap(main, "我的收货地址");
		Activity list = AppHost.follow();
		assertTrue(list instanceof MyAddressActivity);
		return list;
	}

	@Test
	public void anAddressIsAddedEditedMadeDefaultAndDeleted() throws Exception {
		Activity list = addresses();
		assertThat(AppHost.texts(list), containsString("科技园南路88号3栋501"));
		AppHost.tap(list, "新增收货地址");
		Activity detail = AppHost.follow();
		AppHost.type(detail, R.id.activity_my_addresss_detail_name, "李四");
		AppHost.type(detail, R.id.activity_my_addresss_detail_phone, "13912345678");
		pickRegion(detail);
		AppHost.type(detail, R.id.activity_my_addresss_detail_xxdz, "人民路1号");
		AppHost.tap(detail, "设为默认地址");
		AppHost.tap(detail, "保存");
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
		// On a successful save the detail closes itself; back then returns to the list so it can
		// be read again.
		assertTrue(detail.isFinishing());
		AppHost.back(list);
		AppHost.screenshot(list, "11-addresses");
		JsonObject added = address("人民路1号");
		assertEquals("1", added.get("isDefault").getAsString());
		// The region is whatever the wheels yielded, and the list shows it glued to the street, so
		// rows are found by area plus street rather than a hard-coded region.
		String area = added.get("areaDetail").getAsString();
		assertThat(AppHost.texts(list), containsString(area + "人民路1号"));
		// 编辑: the detail comes filled in, and the change is kept
		ShoppingJobsTest.tap(ShoppingJobsTest.row(list, area + "人民路1号"), "编辑");
		Activity edit = AppHost.follow();
		assertThat(AppHost.texts(edit), containsString("李四"));
		AppHost.type(edit, R.id.activity_my_addresss_detail_xxdz, "人民路2号");
		AppHost.tap(edit, "保存");
		AppHost.back(list);
		// The same id after the edit shows that the existing record was updated rather than a new
		// one added.
		assertEquals(added.get("id"), address("人民路2号").get("id"));
		// the first address is made the default again, then the new one is deleted
		AppHost.tap(ShoppingJobsTest.row(list, "广东省深圳市南山区科技园南路88号3栋501").findViewById(R.id.activity_my_addresss_item_morenimg));
		assertEquals("0", address("人民路2号").get("isDefault").getAsString());
		ShoppingJobsTest.tap(ShoppingJobsTest.row(list, area + "人民路2号"), "删除");
		AppHost.tap(list, "确定");
		assertThat(AppHost.texts(list), not(containsString("人民路2号")));
		// Only the first address is left once the new one is deleted.
		assertEquals(1, mine().size());
	}

	@Test
	public void theAddressFormTellsWhatIsMissingAndSendsNothing() throws Exception {
		Activity list = addresses();
		AppHost.tap(list, "新增收货地址");
		Activity detail = AppHost.follow();
		// A count taken before any save, compared at the end to show that no rejected form reached
		// the server.
		int before = mine().size();
		AppHost.tap(detail, "保存");
		assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
		AppHost.type(detail, R.id.activity_my_addresss_detail_name, "李四");
		AppHost.tap(detail, "保存");
		assertEquals("请输入电话", ShadowToast.getTextOfLatestToast());
		AppHost.type(detail, R.id.activity_my_addresss_detail_phone, "1391234");
		AppHost.tap(detail, "保存");
		// A seven-digit phone passes the empty check but fails the number format; eleven digits
		// are accepted next.
		assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
		AppHost.type(detail, R.id.activity_my_addresss_detail_phone, "13912345678");
		AppHost.tap(detail, "保存");
		assertEquals("请选择省市区", ShadowToast.getTextOfLatestToast());
		pickRegion(detail);
		AppHost.tap(detail, "保存");
		assertEquals("请输入详细地址", ShadowToast.getTextOfLatestToast());
		assertEquals(before, mine().size());
		// Every rejection leaves the form open.
		assertTrue(!detail.isFinishing());
	}

	/** 所在地区 -> the region wheels (first province, city and district) -> 完成. */
	private static void pickRegion(Activity detail) throws Exception {
		AppHost.tap(detail, "所在地区");
		// The wheels are in the latest dialog, so its decor view is the tree searched for 完成.
		View wheels = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		ShoppingJobsTest.tap(wheels, "完成");
	}

	/** The demo user's addresses on the server. */
	private static JsonArray mine() {
		JsonArray out = new JsonArray();
		for (JsonElement a : JsonParser.parseString(ShopServer.rows("addresses")).getAsJsonArray()) {
			// userId is compared as a string; getAsString also reads a JSON number.
			if ("1".equals(a.getAsJsonObject().get("userId").getAsString())) {
				out.add(a);
			}
		}
		return out;
	}

	private static JsonObject address(String street) {
		for (JsonElement a : mine()) {
			if (street.equals(a.getAsJsonObject().get("address").getAsString())) {
				return a.getAsJsonObject();
			}
		}
		// The missing street is named in the error, so the failing lookup shows what was sought.
		throw new AssertionError("no address " + street);
	}
}
