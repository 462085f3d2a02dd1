package com.fennoria.framework.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennoria.framework.activity.CallerScreen;
import com.fennoria.framework.ui.selectaddress.AddressDataModel;
import com.fennoria.framework.ui.selectaddress.OnSelectedAddressListener;
import com.fennoria.framework.ui.selectaddress.SelectAddressPopupWindow;
import com.fennoria.framework.utils.DateTimeUtil;
import com.fennoria.hongfuhome.AppHost;
import com.fennoria.hongfuhome.R;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.WheelView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.annotation.GraphicsMode;

/** The framework's dialogs, opened from a caller's screen as a library user opens them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DialogJobsTest {

	private Activity screen;

	@Before
	public void setUp() {
		// setup() takes the activity through create, start and resume, so dialogs have a live
		// window to attach to.
		screen = Robolectric.buildActivity(CallerScreen.class).setup().get();
	}

	@Test
	public void pictureIsChosenFromTheCameraOrTheAlbum() throws Exception {
		DialogChooseImage camera = new DialogChooseImage(screen);
		camera.show();
		// the labels are shown as the code writes them
		AppHost.tap(camera.getWindow().getDecorView(), "\ufffd\ufffd\ufffd\ufffd");
		// Choosing an entry dismisses the dialog.
		assertFalse(camera.isShowing());
		// Robolectric records the request instead of running it; taking it here also removes it,
		// so the album request below is the next one.
		ShadowActivity.IntentForResult asked = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, asked.intent.getAction());
		assertEquals(DialogChooseImage.CODE_PHOTOGRAPH, asked.requestCode);
		// The Uri the dialog exposes is the same one passed to the camera as EXTRA_OUTPUT.
		assertNotNull(camera.getPhotoUri());
		assertEquals(camera.getPhotoUri(), asked.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));

		DialogChooseImage album = new DialogChooseImage(screen);
		album.show();
		AppHost.tap(album.getWindow().getDecorView(), "\ufffd\ufffd\ufffd\ufffd\ufffd\u0461\u0221");
		asked = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, asked.intent.getAction());
		assertEquals("image/*", asked.intent.getType());
		assertEquals(DialogChooseImage.CODE_ALBUM, asked.requestCode);
	}

	@Test
	public void userCardShowsTheSavedNameSexAndPicture() throws Exception {
		AppHost.server();
		// The card reads name, sex and image URL from the preferences file "sp"; commit writes
		// synchronously, so the dialog sees the values when it is built.
		screen.getSharedPreferences("sp", 0).edit().putString("name", "林小雨").putString("sex", "女")
				.putString("image", "http://api.shop.example:9080/shop-cloud-api/media/avatar1.png").commit();
		DialogQRCode card = new DialogQRCode(screen);
		card.show();
		View root = card.getWindow().getDecorView();
		assertNotNull(AppHost.find(root, "林小雨"));
		assertNotNull(AppHost.find(root, "女"));
		ImageView picture = null;
		// The picture loads asynchronously from the server, so this polls for up to 400 × 25 ms =
		// 10 s. The ImageView is the second child of the name label's grandparent and is looked up
		// again each round.
		for (int i = 0; i < 400 && (picture == null || picture.getDrawable() == null); i++) {
			picture = (ImageView) ((ViewGroup) AppHost.find(root, "林小雨").getParent().getParent()).getChildAt(1);
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertNotNull("the card's picture never came", picture.getDrawable());
	}

	@Test
	public void provinceCityAndDistrictArePicked() throws Exception {
		final List<String> picked = new ArrayList<String>();
		AddressDataModel data = new AddressDataModel();
		// Loads the province tree from the asset file; the wheel positions below index into it.
		data.initProvinceDatas(screen, "province_data.xml");
		SelectAddressPopupWindow popup = new SelectAddressPopupWindow(screen, new OnSelectedAddressListener() {
			public void selectedAddress(Long provinceId, Long cityId, Long regionId, String provinceName, String cityName, String regionName) {
				picked.add(provinceId + " " + provinceName + " " + cityId + " " + cityName + " " + regionId + " " + regionName);
			}
		}, data);
		popup.show();
		Dialog dialog = ShadowDialog.getLatestDialog();
		WheelView provinces = (WheelView) dialog.findViewById(R.id.id_province);
		WheelView cities = (WheelView) dialog.findViewById(R.id.id_city);
		WheelView regions = (WheelView) dialog.findViewById(R.id.id_region);
		// In this data, indexes 2, 1 and 1 select 广东省, 深圳市 and 南山区, whose codes are 440000, 440300
		// and 440305.
		provinces.setCurrentItem(2);
		cities.setCurrentItem(1);
		regions.setCurrentItem(1);
		// Confirming closes the dialog and calls the listener with each level's id followed by its
		// name.
		AppHost.tap(dialog.getWindow().getDecorView(), "确定");

		assertFalse(dialog.isShowing());
		assertEquals("[440000 广东省 440300 深圳市 440305 南山区]", picked.toString());
	}

	@Test
	public void dateIsPickedFromTheGivenDay() throws Exception {
		final List<String> picked = new ArrayList<String>();
		DatePickerDialog.OnDateSetListener listener = new DatePickerDialog.OnDateSetListener() {
			public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
				picked.add(year + "-" + (month + 1) + "-" + dayOfMonth);
			}
		};
		// The slash form is rejected and no dialog is shown, which is why the latest dialog is
		// still null.
		DateTimeUtil.showDateSelector(screen, "2026/03/15", listener);
		assertNull(ShadowDialog.getLatestDialog());

		DateTimeUtil.showDateSelector(screen, "2026-03-15", listener);
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// DatePicker months are 0-based, so March is held as 2 and the +1 turns it back into 3.
		assertEquals("2026-3-15", dialog.getDatePicker().getYear() + "-" + (dialog.getDatePicker().getMonth() + 1) + "-" + dialog.getDatePicker().getDayOfMonth());
		// Month 4 is May; the listener adds 1, so the recorded entry reads 2026-5-1.
		dialog.getDatePicker().updateDate(2026, 4, 1);
		AppHost.tap(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
		assertEquals("[2026-5-1]", picked.toString());
	}
}
