package com.fennoria.framework.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/** A caller's page of tabbed pages: shows the extra "kind" it was started with. */
public class CallerPage extends Activity {

	TextView text;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		text = new TextView(this);
		text.setText(getIntent().getStringExtra("kind"));
		setContentView(text);
	}
}
