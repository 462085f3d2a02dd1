package com.fennoria.framework.activity;

import android.os.Bundle;

import com.fennoria.hongfuhome.R;

/** A caller's video screen on the framework's video base (the engine is a stand-in). */
public class CallerVideoScreen extends BaseVideoViewActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentViews(R.layout.activity_banner_view);
	}
}
