/*
 * Exercises the framework's widget dialogs and popups on a CallerScreen activity. It covers list,
 * bottom and input dialogs that close on a row tap, a two-level list whose sub-list follows the
 * chosen main item, and a loading dialog with an animation. It also covers a slide popup and a
 * title popup that report the tapped entry with its position. Every callback appends to the picked
 * list; JUnit creates a new test instance per method, so the list starts empty in each test and
 * the final assertion reads its order.
 */
package com.fennoria.framework.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fennoria.framework.activity.CallerScreen;
import com.fennoria.framework.utils.ActionItemComment;
import com.fennoria.framework.utils.TitlePopup;
import com.fennoria.hongfuhome.AppHost;
import com.fennoria.hongfuhome.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The framework's widget dialogs and popups, opened from a caller's screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WidgetJobsTest {

	private Activity screen;
	private final List<String> picked = new ArrayList<String>();

	@Before
	public void setUp() {
		screen = Robolectric.buildActivity(CallerScreen.class).setup().get();
	}

	/** Shows a dialog with one row whose click listener is the dialog, as callers fill these dialogs, and taps the row. */
	private void tapRowOf(AlertDialog dialog) throws InterruptedException {
		dialog.show();
		TextView row = new TextView(screen);
		row.setText("取消");
		// The cast throws ClassCastException unless the dialog itself is a View.OnClickListener;
		// its onClick is what the tap reaches.
		row.setOnClickListener((View.OnClickListener) dialog);
		// Replaces the window's content after show, leaving just this one row.
		dialog.getWindow().setContentView(row);
		assertTrue(dialog.isShowing());
		AppHost.tap(row);
		assertFalse(dialog.isShowing());
	}

	@Test
	public void listInputAndBottomDialogsCloseOnTheirRows() throws Exception {
		tapRowOf(MyListAlterDialog.getMyListAlterDialog(screen));
		tapRowOf(MyBottomPopup.getBottomPopupDialog(screen));

		MyInputAlertDialog input = MyInputAlertDialog.getMyInputAlertDialog(screen, "请输入昵称");
		input.show();
		// The prompt passed to the factory shows in the standard message view.
		assertEquals("请输入昵称", ((TextView) input.findViewById(android.R.id.message)).getText().toString());
		tapRowOf(input);
	}

	@Test
	public void twoLevelListShowsTheSubItemsOfTheChosenItem() throws Exception {
		MyDoubleListAlterDialog dialog = MyDoubleListAlterDialog.getMyListAlterDialog(screen, new MyDoubleListAlterDialog.SubItemClicked() {
			public void onSubItemClicked(String item, int mX, int mY) {
				picked.add(item + " " + mX + " " + mY);
			}
		}, new String[][] { { "全部", "手机" }, { "全部", "水果", "粮油" } }, new String[] { "数码", "食品" });
		dialog.show();
		// SetViewData fills both lists after show; the sub-list starts with the first group's two
		// items.
		dialog.SetViewData();
		ListView main = (ListView) dialog.findViewById(R.id.listView);
		ListView sub = (ListView) dialog.findViewById(R.id.subListView);
		assertEquals(2, sub.getAdapter().getCount());

		// Choosing the second main item swaps the sub-list to {全部, 水果, 粮油}, so position 2 reads
		// 粮油, and paints the chosen main row opaque white.
		shadowOf(main).performItemClick(1);
		assertEquals("粮油", ((TextView) sub.getAdapter().getView(2, null, sub)).getText().toString());
		assertEquals(0xFFFFFFFF, ((ColorDrawable) main.getAdapter().getView(1, null, main).getBackground()).getColor());
		// The callback gets the sub item's text and (mX, mY) = (main index, sub index), here 1 and
		// 1.
		shadowOf(sub).performItemClick(1);
		assertEquals("[水果 1 1]", picked.toString());

		// The al_bk view closes the dialog when tapped.
		AppHost.tap(dialog.findViewById(R.id.al_bk));
		assertFalse(dialog.isShowing());
	}

	@Test
	public void loadingDialogAnimatesAndClosesOnAKey() throws Exception {
		MyDialog loading = MyDialog.getMyDialog(screen, "正在加载...");
		loading.show();
		assertEquals("正在加载...", ((TextView) loading.findViewById(R.id.tvContent)).getText().toString());
		// The test calls the focus change itself, since no real window gains focus; the animation
		// is running after it.
		loading.onWindowFocusChanged(true);
		assertTrue(((AnimationDrawable) loading.findViewById(R.id.customDialog).getBackground()).isRunning());
		// A back key press dismisses the dialog.
		loading.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(loading.isShowing());

		MyDialog plain = MyDialog.getMyDialog(screen, "");
		// An empty message hides the text view entirely (GONE), even without show.
		assertEquals(View.GONE, plain.findViewById(R.id.tvContent).getVisibility());
	}

	@Test
	public void slideAndTitlePopupsReportTheTappedEntry() throws Exception {
		View anchor = screen.findViewById(R.id.header_title);
		SlidePopupWindow slide = new SlidePopupWindow(screen);
		// Each item is told apart by its colour, which the listener prints in hex.
		slide.addAction(new ActionItem(new ColorDrawable(0xFF2196F3)));
		slide.addAction(new ActionItem(new ColorDrawable(0xFFE91E63)));
		slide.setItemOnClickListener(new SlidePopupWindow.OnItemOnClickListener() {
			public void onItemClick(ActionItem item, int position) {
				picked.add("slide " + position + " " + Integer.toHexString(((ColorDrawable) item.mDrawable).getColor()));
			}
		});
		// Shown at an offset of (100, 0) from the header title.
		slide.show(anchor, 100, 0);
		assertTrue(slide.isShowing());
		ListView items = (ListView) slide.getContentView().findViewById(R.id.lv1);
		assertEquals(2, items.getAdapter().getCount());
		// Clicking position 1 reports the second item, 0xFFE91E63 printed as ffe91e63, and closes
		// the popup.
		shadowOf(items).performItemClick(1);
		assertFalse(slide.isShowing());

		// The popup is 600 × 120, and the four titles fill fixed views by position: 收藏, the
		// fourth, goes into popu_shoucang and reports position 3.
		TitlePopup menu = new TitlePopup(screen, 600, 120);
		for (String title : new String[] { "赞", "评论", "举报", "收藏" })
			menu.addAction(new ActionItemComment(title));
		menu.setItemOnClickListener(new TitlePopup.OnItemOnClickListener() {
			public void onItemClick(ActionItemComment item, int position) {
				picked.add(item.mTitle + " " + position);
			}
		});
		menu.show(anchor);
		TextView favourite = (TextView) menu.getContentView().findViewById(R.id.popu_shoucang);
		assertEquals("收藏", favourite.getText().toString());
		AppHost.tap(favourite);
		assertFalse(menu.isShowing());
		// Shown again because the first tap closed it; tapping 评论 then reports position 1.
		menu.show(anchor);
		AppHost.tap(menu.getContentView().findViewById(R.id.popu_comment));

		assertEquals("[slide 1 ffe91e63, 收藏 3, 评论 1]", picked.toString());
	}
}
