/*
 * Runs each framework base screen under Robolectric the way a caller's subclass uses it: the
 * header screen and a fragment that close their host, the video screen's fragment stack, and
 * SectionPageManager's tabbed pages. Taps, waits and screenshots go through AppHost. The tabbed
 * tests first declare CallerPage to the shadow package manager, then build their pages from
 * items().
 */
package com.fennoria.framework.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ActivityInfo;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennoria.framework.utils.SectionPageManager;
import com.fennoria.hongfuhome.AppHost;
import com.fennoria.hongfuhome.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The framework's base screens as a caller builds on them: header screen, fragment, video screen and tabbed pages. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreenJobsTest {

	@Test
	public void headerScreenShowsItsContentUnderTheTopStripAndGoesBack() throws Exception {
		CallerScreen screen = Robolectric.buildActivity(CallerScreen.class).setup().get();
		AppHost.screenshot(screen, "framework_header_screen");
		assertEquals("我的订单", ((TextView) screen.findViewById(R.id.header_title)).getText().toString());
		// The view two levels above the title is expected to span the screen's width and to start
		// 50 dp down, truncated to whole pixels.
		View page = (View) ((View) screen.findViewById(R.id.header_title).getParent()).getParent();
		assertEquals(screen.getResources().getDisplayMetrics().widthPixels, page.getWidth());
		assertEquals((int) (50 * screen.getResources().getDisplayMetrics().density), page.getTop());

		AppHost.tap(screen.findViewById(R.id.header_left));
		assertTrue(screen.isFinishing());
	}

	@Test
	public void fragmentWorksOnItsHostScreen() throws Exception {
		CallerScreen screen = Robolectric.buildActivity(CallerScreen.class).setup().get();
		CallerFragment fragment = new CallerFragment();
		// commitNow adds the fragment synchronously, so its view and host are in place for the
		// checks that follow.
		screen.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
		assertSame(screen, fragment.mContext);
		// The title comes from the app_name string resource that CallerFragment sets.
		assertEquals("鸿福之家", ((TextView) fragment.getView().findViewById(R.id.header_title)).getText().toString());
		AppHost.tap(fragment.getView().findViewById(R.id.header_left));
		assertTrue(screen.isFinishing());
	}

	@Test
	public void videoScreenStartsAndKeepsItsFragmentStack() throws Exception {
		CallerVideoScreen screen = Robolectric.buildActivity(CallerVideoScreen.class).setup().get();
		assertFalse(screen.isFinishing());
		Fragment first = new CallerFragment();
		Fragment second = new CallerFragment();
		// Both fragments go into the fragment manager first; addFragment only records them on the
		// screen's own stack.
		screen.getSupportFragmentManager().beginTransaction().add(android.R.id.content, first).add(android.R.id.content, second).commitNow();
		screen.addFragment(first);
		screen.addFragment(second);
		// Adding first a second time must not grow the stack, so the size stays 2 and second
		// remains current.
		screen.addFragment(first);
		assertEquals(2, screen.getSize());

		// Removing the current fragment is expected to return 1, leaving second hidden and first
		// shown once the pending transactions run.
		assertEquals(1, screen.removeCurrentFragment());
		screen.getSupportFragmentManager().executePendingTransactions();
		assertTrue(second.isHidden());
		assertFalse(first.isHidden());
	}

	@Test
	@Config(shadows = ShadowSdkSandboxActivityAuthority.class)
	public void tabbedPagesShowTheTappedPage() throws Exception {
		// A plain FragmentActivity is enough as host; the sandbox shadow is needed because the
		// pages are activities started through LocalActivityManager.
		FragmentActivity screen = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		SectionPageManager pages = sectionPagesOn(screen);
		assertTrue(pages.setItems(items(pages, "全部订单", "待付款")));
		AppHost.settle();

		LinearLayout titles = (LinearLayout) pages.getView().findViewById(R.id.ll_section_title);
		assertEquals(2, titles.getChildCount());
		AppHost.tap(titles.getChildAt(1));
		AppHost.waitFor(400);
		AppHost.screenshot(screen, "framework_tabbed_pages");
		assertEquals(1, ((android.support.v4.view.ViewPager) pages.getView().findViewById(R.id.section_pager)).getCurrentItem());
		// The tapped title must take the selected colour, opaque 0xFF2BA84A.
		assertEquals(0xFF2BA84A, ((TextView) titles.getChildAt(1)).getCurrentTextColor());
		// getItem returns the page's activity; its text shows the extra "kind" that items() built
		// as kind + "的订单".
		CallerPage shown = (CallerPage) pages.getItem(1);
		assertEquals("待付款的订单", shown.text.getText().toString());
		// isShown is true only when the view and every ancestor are visible, so this page is the
		// one on display.
		assertTrue(shown.text.isShown());
	}

	@Test
	@Config(shadows = ShadowSdkSandboxActivityAuthority.class)
	public void pagesReplacedByFewerStillSwitchWhenTapped() throws Exception {
		// Three pages, with the third (index 2) selected before the replacement, leave a selection
		// beyond the range of the two pages that follow.
		SectionPageManager pages = sectionPagesOn(Robolectric.buildActivity(FragmentActivity.class).setup().get());
		assertTrue(pages.setItems(items(pages, "全部订单", "待付款", "待收货")));
		AppHost.settle();
		LinearLayout titles = (LinearLayout) pages.getView().findViewById(R.id.ll_section_title);
		AppHost.tap(titles.getChildAt(2));
		AppHost.waitFor(400);

		// the user is on the third page when the pages are replaced by two
		assertTrue(pages.setItems(items(pages, "全部订单", "待付款")));
		AppHost.settle();
		// The title row fetched before the replacement is the same container, now rebuilt with two
		// children.
		assertEquals(2, titles.getChildCount());
		AppHost.tap(titles.getChildAt(1));
		AppHost.waitFor(400);
		assertEquals(1, ((android.support.v4.view.ViewPager) pages.getView().findViewById(R.id.section_pager)).getCurrentItem());
		assertEquals(0xFF2BA84A, ((TextView) titles.getChildAt(1)).getCurrentTextColor());
		assertEquals("待付款的订单", ((CallerPage) pages.getItem(1)).text.getText().toString());
	}

	private static SectionPageManager sectionPagesOn(FragmentActivity screen) {
		// the page activity is declared, as a caller declares its pages in its manifest
		ActivityInfo page = new ActivityInfo();
		page.packageName = RuntimeEnvironment.getApplication().getPackageName();
		page.name = CallerPage.class.getName();
		// Without this entry the package manager would not resolve CallerPage as an activity.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addOrUpdateActivity(page);
		SectionPageManager pages = new SectionPageManager();
		// commitNow makes the manager's view exist before the tests look up its title row and
		// pager.
		screen.getSupportFragmentManager().beginTransaction().add(android.R.id.content, pages).commitNow();
		return pages;
	}

	private static ArrayList<SectionPageManager.SectionItem> items(SectionPageManager pages, String... kinds) {
		ArrayList<SectionPageManager.SectionItem> items = new ArrayList<SectionPageManager.SectionItem>();
		for (String kind : kinds)
			items.add(pages.new SectionItem(kind, CallerPage.class.getName(), new ArrayList<String>(Arrays.asList("kind")),
					new ArrayList<Serializable>(Arrays.<Serializable>asList(kind + "的订单"))));
		return items;
	}
}
