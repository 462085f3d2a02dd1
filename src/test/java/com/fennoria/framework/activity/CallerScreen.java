package com.fennoria.framework.activity;

import android.os.Bundle;
import android.view.View;

import com.fennoria.hongfuhome.R;

/** A caller's screen on the framework's header base, as a library user writes one: an app page with the header, a back button and a title. */
public class CallerScreen extends BaseHead {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentViews(R.layout.activity_banner_view);
		Leftbtn();
		SetTitle("我的订单");
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.header_left)
			finish();
	}
}
