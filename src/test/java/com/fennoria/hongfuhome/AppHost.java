package com.fennoria.hongfuhome;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import com.fennoria.hongfuhome.constant.Constants;

import shopserver.ShopServer;

/**
 * The host's part, as a phone plays it: starts the shop server stand-in, launches the manifest's
 * launcher activity, runs the main looper while answers come in, launches the activities that the
 * app starts, and takes pictures of the screen.
 */
public final class AppHost {

	private static ShopServer server;

	private static Application serverFor;

	private static final List<ActivityController<?>> started = new ArrayList<ActivityController<?>>();

	private AppHost() {
	}

	/** Starts the shop server stand-in on 127.0.0.1:9080 once per JVM, with its seed data. */
	public static synchronized ShopServer server() {
		// Each test starts from the seed data: Robolectric gives each test a new application.
		if (server == null || serverFor != RuntimeEnvironment.getApplication()) {
			serverFor = RuntimeEnvironment.getApplication();
			try {
				// Each Robolectric sandbox loads its own ShopServer class: the one another sandbox
				// or an earlier test started is stopped first.
				Object running = System.getProperties().get("shopserver.running");
				if (running != null) {
					running.getClass().getMethod("stop").invoke(running);
				}
				server = ShopServer.start(9080);
				System.getProperties().put("shopserver.running", server);
			} catch (Exception e) {
				throw new IllegalStateException("shop server stand-in did not start", e);
			}
		}
		return server;
	}

	/** Launches the activity that the manifest names for MAIN/LAUNCHER. */
	public static Activity launch() throws Exception {
		server();
		// a fresh start of the app's process: what an earlier run left open is gone
		for (ActivityController<?> earlier : started) {
			try {
				earlier.pause().stop().destroy();
			} catch (RuntimeException alreadyGone) {
				// finished by the app itself
			}
		}
		started.clear();
		Constants.isShowingDialog = false;
		Application app = RuntimeEnvironment.getApplication();
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		ResolveInfo launcher = app.getPackageManager().queryIntentActivities(main, 0).get(0);
		main.setClassName(app, launcher.activityInfo.name);
		return start(main);
	}

	/** Creates, starts and resumes the activity of an intent, as the system does. */
	@SuppressWarnings("unchecked")
	public static Activity start(Intent intent) throws Exception {
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
		started.add(controller);
		Activity activity = controller.get();
		settle();
		return activity;
	}

	/** Lets the main looper's clock run on by the given time, running what falls due. */
	public static void waitFor(long millis) throws InterruptedException {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
		settle();
	}

	/** Runs the main looper until the network answers in flight have come in and been handled. */
	public static void settle() throws InterruptedException {
		int quiet = 0;
		for (int i = 0; i < 400 && quiet < 6; i++) {
			boolean ran = !shadowOf(Looper.getMainLooper()).isIdle();
			shadowOf(Looper.getMainLooper()).idle();
			quiet = ran ? 0 : quiet + 1;
			Thread.sleep(25);
		}
	}

	/** The next activity the app asked to start, or null. */
	public static Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** Launches the next activity that the app asked to start. */
	public static Activity follow() throws Exception {
		Intent next = nextStarted();
		if (next == null) {
			throw new AssertionError("the app started no activity");
		}
		return start(next);
	}

	/** A tap on a view, then the answers it brings. */
	public static void tap(View view) throws InterruptedException {
		view.performClick();
		settle();
	}

	/** A tap on the shown text, as a user taps a label: the click goes to the nearest clickable view. */
	public static void tap(Activity activity, String text) throws InterruptedException {
		tap(activity.getWindow().getDecorView(), text);
	}

	/** A tap on a text shown under root (a dialog's or popup's view, say). */
	public static void tap(View root, String text) throws InterruptedException {
		View view = find(root, text);
		if (view == null) {
			throw new AssertionError("no \"" + text + "\" on the screen");
		}
		while (!view.isClickable() && view.getParent() instanceof View) {
			view = (View) view.getParent();
		}
		tap(view);
	}

	/** The shown view under root whose text is the given one, or null. */
	public static View find(View view, String text) {
		if (view.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				View found = find(group.getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Types text into a field. */
	public static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	/** Every text that the window shows, joined with new lines. */
	public static String texts(Activity activity) {
		StringBuilder out = new StringBuilder();
		collect(activity.getWindow().getDecorView(), out);
		return out.toString();
	}

	private static void collect(View view, StringBuilder out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			out.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), out);
			}
		}
	}

	/** Draws the window as the user sees it into target/screens/NAME.png and returns the file. */
	public static File screenshot(Activity activity, String name) throws Exception {
		View root = activity.getWindow().getDecorView();
		int width = root.getWidth();
		int height = root.getHeight();
		if (width == 0 || height == 0) {
			width = activity.getResources().getDisplayMetrics().widthPixels;
			height = activity.getResources().getDisplayMetrics().heightPixels;
			root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
			root.layout(0, 0, width, height);
		}
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File dir = new File(System.getProperty("screens.dir", "target/screens"));
		dir.mkdirs();
		File file = new File(dir, name + ".png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}

	/**
	 * Logs a seed user in (password 123456) through the app's own login request (HttpUtils,
	 * api/login) and stores the login in "user_info" as LoginActivity does; returns the answer's body.
	 */
	public static org.json.JSONObject logIn(String phone) throws Exception {
		server();
		java.util.Map<String, Object> params = new java.util.HashMap<>();
		params.put("phone", phone);
		params.put("password", "123456");
		java.util.Map<String, Object> map = new java.util.HashMap<>();
		map.put("cmd", "login");
		map.put("params", params);
		final String[] answer = new String[1];
		Application app = RuntimeEnvironment.getApplication();
		new com.fennoria.hongfuhome.utils.HttpUtils(app).postJson("api/login", new org.json.JSONObject(map),
				new com.fennoria.hongfuhome.utils.StringAsyncTask() {
					@Override
					public Object onPostExecut(String json) {
						return answer[0] = json;
					}

					@Override
					public void onError(com.android.volley.VolleyError error) {
						answer[0] = "{}";
					}
				});
		for (int i = 0; i < 100 && answer[0] == null; i++) {
			settle();
		}
		org.json.JSONObject body = new org.json.JSONObject(answer[0]).getJSONObject("body");
		com.fennoria.hongfuhome.utils.SharedPreferencesUtil.putString(app, "user_info", "user_id", body.getString("userid"));
		com.fennoria.hongfuhome.utils.SharedPreferencesUtil.putString(app, "user_info", "user_type", body.getString("userType"));
		com.fennoria.hongfuhome.utils.SharedPreferencesUtil.putString(app, "user_info", "token", body.getString("token"));
		return body;
	}

	/**
	 * A pull down on a pull-to-refresh frame, then the time its handler waits and the answers. The
	 * frame's close animations are made instant: its scroller re-posts itself at the same instant,
	 * which never ends on a looper whose clock stands still while it idles.
	 */
	public static void pullDown(in.srain.cube.views.ptr.PtrFrameLayout frame) throws InterruptedException {
		frame.setDurationToClose(0);
		frame.setDurationToCloseHeader(0);
		frame.autoRefresh(true, 0);
		waitFor(1600);
	}

	/** A pull up (a drag from low to high) on a frame whose content is at its end, then the answers. */
	public static void pullUp(View frame) throws InterruptedException {
		long t = android.os.SystemClock.uptimeMillis();
		float x = 100, y = 900;
		frame.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 5; i++) {
			frame.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + i * 16, android.view.MotionEvent.ACTION_MOVE, x, y - i * 80, 0));
		}
		frame.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 100, android.view.MotionEvent.ACTION_UP, x, y - 400, 0));
		waitFor(1600);
	}

	/** The launcher's splash, then the MainActivity it goes on to. */
	public static Activity main() throws Exception {
		launch();
		waitFor(3100);
		return follow();
	}

	/**
	 * From the launcher, signs in as the user of that phone (password 123456) on 我的 → entry (登录/注册,
	 * or an entry that asks for the login first); returns MainActivity, covered until {@link #back}.
	 */
	public static Activity signIn(String phone, String entry) throws Exception {
		Activity main = main();
		tap(main, "我的");
		tap(main, entry);
		Activity login = follow();
		if (!(login instanceof com.fennoria.hongfuhome.action.activity.login.LoginActivity)) {
			throw new AssertionError("no login screen: " + login);
		}
		type(login, R.id.et_phone_number, phone);
		type(login, R.id.et_password, "123456");
		tap(login.findViewById(R.id.btn_login));
		if (!login.isFinishing()) {
			throw new AssertionError("the login screen stayed");
		}
		return main;
	}

	/** The user comes back to an activity that another one covered: it was paused and stopped, and restarts. */
	public static void back(Activity activity) throws InterruptedException {
		android.app.Instrumentation i = androidx.test.platform.app.InstrumentationRegistry.getInstrumentation();
		i.callActivityOnPause(activity);
		i.callActivityOnStop(activity);
		i.callActivityOnRestart(activity);
		i.callActivityOnStart(activity);
		i.callActivityOnResume(activity);
		settle();
	}

	/** The user leaves these screens for good: each is finished and destroyed (its EventBus subscription ends). */
	public static void close(Activity... activities) {
		for (Activity a : activities) {
			a.finish();
			androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(a);
		}
	}

	/** Forgets the starts asked for so far (those a phone's system handles by itself, permission requests). */
	public static void drain() {
		while (nextStarted() != null) {
			// dropped
		}
	}

	/** The text of a view once the chain of answers in flight has set it to the expected one (or what it shows after a while). */
	public static String shown(Activity activity, int id, String expected) throws InterruptedException {
		TextView view = activity.findViewById(id);
		for (int i = 0; i < 40 && !expected.contentEquals(view.getText()); i++) {
			settle();
		}
		return view.getText().toString();
	}

	/** What the window shows once the answers in flight have brought the expected text (or after a while). */
	public static String showing(Activity activity, String expected) throws InterruptedException {
		for (int i = 0; i < 40 && !texts(activity).contains(expected); i++) {
			settle();
		}
		return texts(activity);
	}

	/**
	 * Lets the clock run frame by frame while a list's header slides (its scroller posts itself
	 * until the time has moved on, which a plain idle never lets happen), and the answers come in.
	 */
	public static void frames(long millis) throws InterruptedException {
		org.robolectric.shadows.ShadowLooper looper = shadowOf(Looper.getMainLooper());
		for (long end = android.os.SystemClock.uptimeMillis() + millis; android.os.SystemClock.uptimeMillis() < end; ) {
			android.os.SystemClock.sleep(16);
			for (int i = 0; i < 50 && !looper.isIdle(); i++) {
				looper.runOneTask();
			}
			Thread.sleep(10);
		}
		settle();
	}

	/** Every text shown under a view, each followed by a new line. */
	public static String texts(View view) {
		StringBuilder out = new StringBuilder();
		collect(view, out);
		return out.toString();
	}

	/** The latest popup window's content. */
	public static View popup() {
		android.widget.PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		if (popup == null) {
			throw new AssertionError("no popup window");
		}
		return popup.getContentView();
	}

	/** The latest dialog's window. */
	public static View dialog() {
		return org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView();
	}

	/** Taps a row of a list (the list inside a pull-to-refresh list), by its position in the list view. */
	public static void tapRow(Activity activity, int listId, int position) throws Exception {
		View found = activity.findViewById(listId);
		android.widget.ListView list = found instanceof com.handmark.pulltorefresh.library.PullToRefreshListView
				? ((com.handmark.pulltorefresh.library.PullToRefreshListView) found).getRefreshableView() : (android.widget.ListView) found;
		list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getItemIdAtPosition(position));
		settle();
	}

	/** Taps the row of a list that shows a text. */
	public static void tapRowWith(Activity activity, int listId, String text) throws Exception {
		tapRowWith((android.widget.ListView) activity.findViewById(listId), text);
	}

	/** Taps the row of a list (a drop-down menu's, say) that shows a text. */
	public static void tapRowWith(android.widget.ListView list, String text) throws Exception {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (textsOf(row).contains("\n" + text + "\n")) {
				list.performItemClick(row, i, list.getItemIdAtPosition(i));
				settle();
				return;
			}
		}
		throw new AssertionError("no row \"" + text + "\"");
	}

	/** The texts a view shows, each between new lines. */
	public static String textsOf(View view) {
		StringBuilder out = new StringBuilder("\n");
		if (view instanceof TextView) {
			out.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				out.append(textsOf(((ViewGroup) view).getChildAt(i)));
			}
		}
		return out.toString();
	}

	/** Fails unless the text shows first before second. */
	public static void before(String text, String first, String second) {
		if (!(text.indexOf(first) >= 0 && text.indexOf(first) < text.indexOf(second))) {
			throw new AssertionError(first + " before " + second);
		}
	}

	/** The server's row of a table whose key has the value, or null. */
	public static com.google.gson.JsonObject row(String table, String key, String value) {
		for (com.google.gson.JsonElement e : com.google.gson.JsonParser.parseString(ShopServer.rows(table)).getAsJsonArray()) {
			if (value.equals(e.getAsJsonObject().get(key).getAsString())) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	/** How many rows of a server table have the value under the key. */
	public static int count(String table, String key, String value) {
		int n = 0;
		for (com.google.gson.JsonElement e : com.google.gson.JsonParser.parseString(ShopServer.rows(table)).getAsJsonArray()) {
			n += value.equals(e.getAsJsonObject().get(key).getAsString()) ? 1 : 0;
		}
		return n;
	}
}
