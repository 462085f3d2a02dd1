/*
 * Base fragment that caches its host activity as type T in onCreate and wraps view lookup and
 * resource access with unchecked casts.
 */
package com.fennoria.framework.activity;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

public class BaseFragment<T extends Context> extends Fragment implements View.OnClickListener {

	T mContext;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// mContext is null until onCreate runs; the cast is unchecked, so a host that is not a T
		// fails only where mContext is later used as T.
		mContext = (T) getActivity();
	}

	/**
	 * 获取控件
	 * activityId 控件id
	 */
	protected <T extends View> T findViewByIds(int activityId) {
		// getView() is null before onCreateView returns a view and after the view is destroyed, so
		// calling this then throws NullPointerException.
		return (T) getView().findViewById(activityId);
	}

	protected <T extends View> T findViewByIds(View activeView, int fragmentId) {
		return (T) activeView.findViewById(fragmentId);
	}

	protected int getColor(int colorId) {
		return getResources().getColor(colorId);
	}

	protected String getStrings(int resId) {
		return getResources().getString(resId);
	}

	protected int getDimen(int resId) {
		return (int) getResources().getDimension(resId);
	}

	protected Drawable getDrawable(int resId) {
		return getResources().getDrawable(resId);
	}

	/**
	 * 加载相关监听
	 */
	@Override
	public void onClick(View arg0) {

	}
}
