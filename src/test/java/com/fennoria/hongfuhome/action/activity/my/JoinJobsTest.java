/*
 * Drives the merchant-join screens through AppHost taps, then checks the server's application rows
 * and upload counts. Sign-in goes through MemberJobsTest.signedIn, and its static signedInMain is
 * reused to reopen the join entry after a form is finished. pickPhoto plays the gallery round trip
 * by passing results between activities through Robolectric shadows, pickRegion confirms the
 * region dialog as it opens, and joinForm reaches the alliance form. Counts are read before a
 * submit so each check is a difference.
 */
package com.fennoria.hongfuhome.action.activity.my;

import static com.fennoria.hongfuhome.action.activity.my.MemberJobsTest.signedIn;
import static org.hamcrest.CoreMatchers.containsString;
import static org.hamcrest.MatcherAssert.assertThat;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fennoria.hongfuhome.AppHost;
import com.fennoria.hongfuhome.R;
import com.fennoria.hongfuhome.action.view.photopiock.BGASortableNinePhotoLayout;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Joining as a merchant: the alliance application with photos from the gallery, viewing it,
 * my shop and its settings, the physical-store application, and the forms' checks.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class JoinJobsTest {

	/** Picks a picture from the gallery for a photo grid: "+", the picker, the gallery's answer, back to the form. */
	private static void pickPhoto(Activity form, int grid, String name) throws Exception {
		// The grid's last child is taken as the add cell, so the grid must have laid out first,
		// which the short wait allows.
		AppHost.waitFor(50);
		ViewGroup photos = form.findViewById(grid);
		AppHost.tap(photos.getChildAt(photos.getChildCount() - 1));
		// nextStarted gives the intent the tap started without running it. start then creates the
		// picker, and the picker's own request to the gallery is read next.
		Intent toPicker = AppHost.nextStarted();
		Activity picker = AppHost.start(toPicker);
		Intent toGallery = AppHost.nextStarted();
		// Only a GET_CONTENT request is answered, so a picker that went to the camera would fail
		// here.
		assertEquals(Intent.ACTION_GET_CONTENT, toGallery.getAction());
		// A 40 by 30 PNG in one colour is written to the cache dir and returned as a file URI, so
		// the form receives a real image it can decode.
		File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), name + ".png");
		Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.rgb(200, 120, 40));
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// Results are delivered by hand, innermost first: the gallery's answer to the picker, then
		// the picker's result code and intent to the form, as returning activities would.
		shadowOf(picker).receiveResult(toGallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
		shadowOf(form).receiveResult(toPicker, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		AppHost.waitFor(50);
	}

	/** The region dialog's first district, chosen with 完成. */
	private static void pickRegion(Activity form) throws Exception {
		AppHost.tap(form, "所在地区");
		AppHost.waitFor(50);
		// The region picker is a DialogFragment under the tag TAG, so the form must be a
		// FragmentActivity. Confirming without turning any wheel keeps the first district.
		DialogFragment region = (DialogFragment) ((FragmentActivity) form).getSupportFragmentManager().findFragmentByTag("TAG");
		AppHost.tap(region.getView().findViewById(R.id.finish));
	}

	private static Activity joinForm(String phone) throws Exception {
		// signedIn also records MainActivity in MemberJobsTest.signedInMain, which the tests below
		// use after finishing a form.
		Activity main = signedIn(phone);
		AppHost.tap(main, "我要加盟");
		Activity join = AppHost.follow();
		AppHost.tap(join, "海市商盟加盟");
		return AppHost.follow();
	}

	@Test
	public void allianceApplicationWithGalleryPhotosThenViewed() throws Exception {
		// Camera and storage permissions are granted up front so the photo picker runs without a
		// permission request.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
				Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		Activity form = joinForm("13800000000");
		AppHost.type(form, R.id.et_shop_name, "洪福小超市");
		AppHost.type(form, R.id.et_shop_introduce, "日用百货，社区便民");
		AppHost.type(form, R.id.et_phone_number, "13800000000");
		AppHost.type(form, R.id.et_shop_address, "深圳市南山区科技园1号");
		pickRegion(form);
		// The business hours are confirmed as the dialog first shows them.
		AppHost.tap(form, "营业时间");
		AppHost.tap(AppHost.dialog(), "确定");
		pickPhoto(form, R.id.photolayout_shop_picture, "front");
		pickPhoto(form, R.id.photolayout_shop_picture, "inside");
		pickPhoto(form, R.id.photolayout_business_qualification_picture, "licence");
		AppHost.screenshot(form, "14-join-form");
		// Uploads by user 1 are counted first. The three picked photos must add exactly three.
		int uploads = AppHost.count("uploads", "userId", "1");
		AppHost.tap(form, "提交");
		assertTrue(ShadowDialog.getLatestDialog().isShowing()); // CustomLoadingDialog while the photos go up
		AppHost.waitFor(600);
		// The loop polls up to 20 more times, 200 ms apart, for the success toast, because the
		// uploads finish at their own pace.
		for (int i = 0; i < 20 && !"提交成功！".equals(ShadowToast.getTextOfLatestToast()); i++) {
			AppHost.waitFor(200);
		}
		assertEquals("提交成功！", ShadowToast.getTextOfLatestToast());
		assertEquals(uploads + 3, AppHost.count("uploads", "userId", "1"));
		JsonObject shop = AppHost.row("shopApplications", "userId", "1");
		assertEquals("洪福小超市", shop.get("name").getAsString());
		// The icon field joins the cover photos with |. Two covers give two parts, and the licence
		// photo is not among them.
		assertEquals(2, shop.get("icon").getAsString().split("\\|").length);
		assertEquals("审核中", ((TextView) form.findViewById(R.id.tv_commit)).getText().toString());
		// viewed again from 我要加盟: the form comes filled, both cover photos shown, locked while under review
		form.finish();
		// signedInMain is still the MainActivity signed in at the start of this test.
		Activity main = MemberJobsTest.signedInMain;
		AppHost.tap(main, "我要加盟");
		Activity join = AppHost.follow();
		assertThat(AppHost.texts(join), containsString("查看详情"));
		AppHost.tap(join, "海市商盟加盟");
		Activity view = AppHost.follow();
		assertEquals("洪福小超市", ((TextView) view.findViewById(R.id.et_shop_name)).getText().toString());
		assertEquals(2, ((BGASortableNinePhotoLayout) view.findViewById(R.id.photolayout_shop_picture)).getData().size());
		// While under review, the filled form opens with a toast naming the review state.
		assertEquals("审核中", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void myShopFiguresAndSettingsOpenTheFormFilledFromTheShop() throws Exception {
		// This phone already has an approved shop, so the same entry opens MyShopActivity instead
		// of the blank form.
		Activity main = signedIn("13800000001");
		AppHost.tap(main, "我要加盟");
		Activity join = AppHost.follow();
		AppHost.tap(join, "海市商盟加盟");
		Activity shop = AppHost.follow();
		assertTrue(shop instanceof MyShopActivity);
		AppHost.screenshot(shop, "14-my-shop");
		assertThat(AppHost.texts(shop), containsString("小洪鲜花店"));
		assertThat(AppHost.texts(shop), containsString("98%"));
		AppHost.tap(shop, "店铺设置");
		Activity form = AppHost.follow();
		AppHost.screenshot(form, "14-my-shop-settings");
		assertEquals("小洪鲜花店", ((TextView) form.findViewById(R.id.et_shop_name)).getText().toString());
		assertEquals("09:00-21:00", ((TextView) form.findViewById(R.id.tv_business_hours)).getText().toString());
		assertEquals(2, ((BGASortableNinePhotoLayout) form.findViewById(R.id.photolayout_shop_picture)).getData().size());
		assertEquals("审核已通过", ((TextView) form.findViewById(R.id.tv_commit)).getText().toString());
	}

	@Test
	public void rejectedApplicationResubmitted() throws Exception {
		Activity form = joinForm("13800000002");
		// This phone's application was refused, so the form opens filled from it, with a toast
		// asking for a resubmit.
		assertEquals("审核未通过,请重新提交", ShadowToast.getTextOfLatestToast());
		assertEquals("阿福茶饮", ((TextView) form.findViewById(R.id.et_shop_name)).getText().toString());
		AppHost.type(form, R.id.et_shop_name, "阿福茶饮福田店");
		AppHost.tap(form, "重新提交");
		AppHost.waitFor(600);
		assertEquals("提交成功！", ShadowToast.getTextOfLatestToast());
		JsonObject shop = AppHost.row("shopApplications", "userId", "3");
		assertEquals("阿福茶饮福田店", shop.get("name").getAsString());
		// isCheck is back to 1 and the count is still 1, so a resubmit updates the same row rather
		// than adding one.
		assertEquals("1", shop.get("isCheck").getAsString());
		assertEquals(1, AppHost.count("shopApplications", "userId", "3"));
	}

	@Test
	public void physicalStoreApplication() throws Exception {
		Activity main = signedIn("13800000002");
		AppHost.tap(main, "我要加盟");
		Activity join = AppHost.follow();
		AppHost.tap(join, "实体店加盟");
		Activity store = AppHost.follow();
		pickRegion(store);
		AppHost.type(store, R.id.et_name, "阿福");
		AppHost.type(store, R.id.et_phone, "13800000002");
		int before = AppHost.count("storeApplications", "userId", "3");
		AppHost.tap(store, "提交");
		// Submitting asks for a confirmation first. Nothing is sent until 确定 is tapped.
		AppHost.tap(store, "确定");
		assertEquals("提交成功！", ShadowToast.getTextOfLatestToast());
		assertEquals(before + 1, AppHost.count("storeApplications", "userId", "3"));
		assertEquals("阿福", AppHost.row("storeApplications", "userId", "3").get("name").getAsString());
	}

	@Test
	public void allianceApplicationWithoutBusinessHoursAsksForThem() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
				Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		Activity form = joinForm("13800000003");
		int uploads = AppHost.count("uploads", "userId", "4");
		AppHost.type(form, R.id.et_shop_name, "四号小店");
		AppHost.type(form, R.id.et_shop_introduce, "日用百货");
		AppHost.type(form, R.id.et_phone_number, "13800000003");
		AppHost.type(form, R.id.et_shop_address, "深圳市福田区1号");
		pickRegion(form);
		pickPhoto(form, R.id.photolayout_shop_picture, "front");
		pickPhoto(form, R.id.photolayout_business_qualification_picture, "licence");
		// Business hours are the only field left empty. The check runs before any upload, so the
		// upload count must stay the same.
		AppHost.tap(form, "提交");
		AppHost.waitFor(600);
		assertEquals("请选择营业时间", ShadowToast.getTextOfLatestToast());
		assertEquals(uploads, AppHost.count("uploads", "userId", "4"));
	}

	@Test
	public void joinFormsCheckTheirInputAndSendNothing() throws Exception {
		Activity form = joinForm("13800000003");
		int applications = AppHost.count("shopApplications", "userId", "4");
		int uploads = AppHost.count("uploads", "userId", "4");
		// Each submit fails on the first empty field in the form's own order, so the fields are
		// filled one at a time.
		AppHost.tap(form, "提交");
		assertEquals("请输入商家名称！", ShadowToast.getTextOfLatestToast());
		AppHost.type(form, R.id.et_shop_name, "四号小店");
		AppHost.tap(form, "提交");
		assertEquals("请上传商家封面图！", ShadowToast.getTextOfLatestToast());
		assertEquals(applications, AppHost.count("shopApplications", "userId", "4"));
		assertEquals(uploads, AppHost.count("uploads", "userId", "4"));
		form.finish();
		// The form is finished and the join entry reopened from the saved MainActivity to reach
		// the store form.
		AppHost.tap(MemberJobsTest.signedInMain, "我要加盟");
		Activity join = AppHost.follow();
		AppHost.tap(join, "实体店加盟");
		Activity store = AppHost.follow();
		AppHost.tap(store, "提交");
		assertEquals("请选择加盟区域！", ShadowToast.getTextOfLatestToast());
		pickRegion(store);
		AppHost.tap(store, "提交");
		assertEquals("请输入联系人姓名！", ShadowToast.getTextOfLatestToast());
		AppHost.type(store, R.id.et_name, "四号");
		// A seven-digit number fails the phone format check, the last check before an application
		// is sent.
		AppHost.type(store, R.id.et_phone, "1380000");
		AppHost.tap(store, "提交");
		assertEquals("联系电话格式错误！", ShadowToast.getTextOfLatestToast());
		// No store application for user 4 exists at all, since every attempt above was refused on
		// the client.
		assertEquals(0, AppHost.count("storeApplications", "userId", "4"));
	}
}
