package com.fennoria.framework.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fennoria.hongfuhome.R;

/** A caller's fragment on the framework's base: its own header, titled from its host screen, closing the host on back. */
public class CallerFragment extends BaseFragment<CallerScreen> {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.include_header, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		TextView title = findViewByIds(R.id.header_title);
		title.setText(getStrings(R.string.app_name));
		findViewByIds(R.id.header_left).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		mContext.finish();
	}
}
