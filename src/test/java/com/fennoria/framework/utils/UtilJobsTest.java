/*
 * Uses PathView, a grid chart, and CalculationUtils as callers do. The chart test lays out a 7 × 7
 * grid with one coloured cell and draws it to a bitmap to check pixels at cell centres. It then
 * sends touch-downs to check that only the filled cell reports its tag. The calculation test
 * covers distance, a keyed string transform that undoes itself, Base64 alphabet indexing, and
 * flattening a JSON object into rows of maps.
 */
package com.fennoria.framework.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.fennoria.framework.ui.widget.PathView;
import com.fennoria.hongfuhome.AppHost;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The grid chart and the calculations, as a caller uses them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UtilJobsTest {

	@Test
	public void gridChartDrawsItsCellsAndReportsTheTappedOne() throws Exception {
		Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
		final List<Object> tapped = new ArrayList<Object>();
		PathView chart = new PathView(screen);
		chart.setxString("时段");
		chart.setyString("星期");
		// Both axes get 7 divisions; calcRect(x, y) then gives a cell's pixel rectangle in the
		// laid-out view.
		chart.setXCount(7, 7);
		chart.setYCount(7, 7);
		// Fills cell (1, 2) red and attaches the object that a tap on that cell reports.
		chart.addRectxy(1, 2, Color.RED, "周二 10点");
		chart.setOnDownActionListener(new PathView.OnDownActionListener() {
			public void OnDown(Object obj) {
				tapped.add(obj);
			}
		});
		screen.setContentView(chart);
		// settle lets layout run, so the chart has a size before the bitmap is made from its width
		// and height.
		AppHost.settle();
		AppHost.screenshot(screen, "framework_grid_chart");

		Bitmap shown = Bitmap.createBitmap(chart.getWidth(), chart.getHeight(), Bitmap.Config.ARGB_8888);
		chart.draw(new Canvas(shown));
		Rect cell = chart.calcRect(1, 2);
		assertEquals(Color.RED, shown.getPixel(cell.centerX(), cell.centerY()));
		// Cell (3, 4) holds nothing, so its centre is not red.
		assertNotEquals(Color.RED, shown.getPixel(chart.calcRect(3, 4).centerX(), chart.calcRect(3, 4).centerY()));

		chart.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, cell.centerX(), cell.centerY(), 0));
		// The down on the empty cell adds nothing, so only one entry is reported.
		chart.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, chart.calcRect(3, 4).centerX(), chart.calcRect(3, 4).centerY(), 0));
		assertEquals("[周二 10点]", tapped.toString());
	}

	@Test
	public void calculationsGiveTheirResults() throws Exception {
		CalculationUtils calc = new CalculationUtils();
		// one degree of longitude on the equator, on the sphere of radius 6378137 m
		assertEquals(111319.4908, calc.GetDistance(0, 0, 1, 0), 0);
		// Two equal points give exactly zero.
		assertEquals(0, calc.GetDistance(113.953, 22.540, 113.953, 22.540), 0);

		assertEquals("kfool", calc.nor("ab", "hello"));
		// Applying the transform twice with the same key gives back the input.
		assertEquals("hello", calc.nor("ab", calc.nor("ab", "hello")));
		try {
			calc.nor("", "hello");
			// AssertionError is an Error, not an Exception, so the catch below lets it through and
			// the test fails if an empty key is accepted.
			throw new AssertionError("an empty key was taken");
		} catch (Exception expected) {
		}

		// The indexes follow the Base64 alphabet A–Z, a–z, 0–9, +, /; the pad '=' gives 0, the
		// same as 'A'.
		assertEquals("0 25 26 51 52 61 62 63 0", calc.char2Index('A') + " " + calc.char2Index('Z') + " " + calc.char2Index('a') + " "
				+ calc.char2Index('z') + " " + calc.char2Index('0') + " " + calc.char2Index('9') + " " + calc.char2Index('+') + " "
				+ calc.char2Index('/') + " " + calc.char2Index('='));

		List<HashMap<String, Object>> rows = new ArrayList<HashMap<String, Object>>();
		// Each top-level key lands in its own row map, so three keys give three rows; they are
		// merged below to look values up by key.
		calc.JsonObject2HashMap(new JSONObject("{\"name\":\"洪福\",\"shop\":{\"city\":\"深圳\"},\"goods\":[{\"id\":7},[{\"id\":8}],3]}"), rows);
		assertEquals(3, rows.size());
		HashMap<String, Object> all = new HashMap<String, Object>();
		for (HashMap<String, Object> row : rows)
			all.putAll(row);
		assertEquals("洪福", all.get("name"));
		// A nested object becomes a one-element list of its map. In the array, the object and the
		// inner array each become a map keyed 0 that holds a list, and the bare number 3 leaves no
		// entry.
		assertEquals("[{city=深圳}]", all.get("shop").toString());
		assertEquals("[{0=[{id=7}]}, {0=[{id=8}]}]", all.get("goods").toString());
	}
}
