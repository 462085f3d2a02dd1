/*
 * Shows a full-screen popup listing cities as tappable labels in a FlowLayout, styled green on the
 * selected drawable when a city's isSelected is true and grey otherwise. Tapping a label restyles
 * every label so only it is highlighted, stores its index, writes the "city" mark and posts the
 * index as a one-element String array on EventBus, then closes 100 ms later. Tapping the ll
 * container or touching outside the window also closes it.
 */
package com.fennoria.hongfuhome.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fennoria.hongfuhome.R;
import com.fennoria.hongfuhome.bean.City;
import com.fennoria.hongfuhome.utils.ScreenWidthAndHeightUtil;
import com.fennoria.hongfuhome.utils.SharedPreferencesUtil;
import com.fennoria.hongfuhome.utils.StatusBarHeight;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class CityPopupWindow extends PopupWindow implements View.OnClickListener{
	private Activity activity;
	private List<City> listCitys;

	private int selectedCityPosition;

	private LinearLayout ll;
	private LinearLayout ll_zero;
	private FlowLayout flowlayout;

	private void init(View v) {
		ll = (LinearLayout)v.findViewById(R.id.ll);
		ll_zero = (LinearLayout)v.findViewById(R.id.ll_zero);
		ll.setOnClickListener(this);
		// ll_zero forwards to onClick, which only handles ll, so its clicks have no effect.
		ll_zero.setOnClickListener(this);
		flowlayout = (FlowLayout)v.findViewById(R.id.flowlayout);
	}
	public CityPopupWindow(Activity activity, List<City> listCitys, int selectedCityPosition) {
		super();
		View v = LayoutInflater.from(activity).inflate(R.layout.popupwindow_city, null);
		setContentView(v);
		init(v);
		this.activity = activity;
		this.listCitys = listCitys;
		this.selectedCityPosition = selectedCityPosition;

		for (int i = 0; i < listCitys.size(); i++) {
			// Inflated against flowlayout for its layout params but not attached, then added
			// explicitly below, keeping child order equal to list order.
			TextView textview = (TextView)LayoutInflater.from(activity).inflate(R.layout.textview, flowlayout, false);
			textview.setText(listCitys.get(i).getName());
			if (listCitys.get(i).isSelected()) {
				textview.setTextColor(Color.parseColor("#00ff00"));
				textview.setBackgroundResource(R.drawable.p_selected);
			} else {
				textview.setTextColor(Color.parseColor("#666666"));
				textview.setBackgroundResource(R.drawable.p_unselected);
			}
			flowlayout.addView(textview);
		}
		for (int i = 0; i < flowlayout.getChildCount(); i++) {
			// Captured per child; because labels were added in list order, child index i is also
			// the city's list index.
			final int position = i;
			flowlayout.getChildAt(i).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Only view styling and the position field change; the City beans' selected
					// flags are left as they were.
					for (int i = 0; i < listCitys.size(); i++) {
						((TextView)flowlayout.getChildAt(i)).setTextColor(Color.parseColor("#666666"));
						((TextView)flowlayout.getChildAt(i)).setBackgroundResource(R.drawable.p_unselected);
					}
					((TextView)flowlayout.getChildAt(position)).setTextColor(Color.parseColor("#00ff00"));
					((TextView)flowlayout.getChildAt(position)).setBackgroundResource(R.drawable.p_selected);
					CityPopupWindow.this.selectedCityPosition = position;
					SharedPreferencesUtil.putString(activity, "mark", "type", "city");
					// The index travels as a decimal string, e.g. the third city posts {"2"}.
					EventBus.getDefault().post(new String[]{CityPopupWindow.this.selectedCityPosition + ""});
					// Keeps the window up 100 ms after the event so the new highlight is drawn
					// before it closes.
					new Handler().postDelayed(new Runnable() {

						@Override
						public void run() {
							dismiss();
						}
					}, 100);
				}
			});
		}
		ll.getBackground().mutate().setAlpha(0);

		setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
		// Fills the screen below the status bar, e.g. a 1920 px screen minus a 72 px status bar
		// gives 1848 px.
		setHeight(ScreenWidthAndHeightUtil.getScreenHeight(activity)-StatusBarHeight.getStatusBarHeight(activity));
		setFocusable(true);
		setTouchable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(new BitmapDrawable());
		setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// ACTION_OUTSIDE reaches here because outside touches are enabled above; it is
				// consumed after dismissing, and all other events pass through.
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					dismiss();
					return true;
				}
				return false;
			}
		});
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
			case R.id.ll:
				dismiss();
				break;
		}
	}
}
