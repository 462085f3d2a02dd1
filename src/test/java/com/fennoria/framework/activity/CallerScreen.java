package com.fennoria.framework.activity;

import android.os.Bundle;
import android.view.View;

import com.fennoria.hongfuhome.R;

/** A caller's screen on the framework's header base, as a library user writes one: the app's header layout, a back button and a title. */
public class CallerScreen extends BaseHead {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentViews(R.layout.include_header);
		Leftbtn();
		SetTitle("我的订单");
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.header_left)
			finish();
	}
}
