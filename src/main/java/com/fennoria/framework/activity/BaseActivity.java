/*
 * Base activity that builds its own root view in onCreate: a vertical LinearLayout whose child 0
 * is an empty strip 50 dp tall. Subclass content goes in at index 1 through setContentViews, which
 * also makes that root the window content. Other helpers look up typed views, read resource
 * strings and dimensions, start an activity by class, and read screen metrics from the default
 * display on every call. super.onCreate must run before setContentViews, because the root is
 * created there.
 */
package com.fennoria.framework.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.LinearLayout;

public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener{
	protected Context mContext;//上下文
	/**
	 * Root container; it is null until onCreate runs, so setContentViews fails if called earlier.
	 */
	LinearLayout layout;
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        LinearLayout top = new LinearLayout(mContext);
        // 50 dp turned into pixels; the cast drops the fraction, e.g. density 1.33 gives 66.5 and
        // then 66 px.
        top.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (50 * getDensity())));
        layout =  new LinearLayout(mContext);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        // The strip must stay child 0, since setContentViews inserts content at index 1 right
        // below it.
        layout.addView(top,0);
    }

    /**
     * 页面跳转
     * @param _context  当前activitiy 上下文
     * @param _class  要跳转至的activity
     */
    public void GoActivity(Context _context, Class _class){

        Intent intent = new Intent();
        intent.setClass(_context, _class);
        _context.startActivity(intent);
    }
    
    /**
     * 初始化自定义UI
     * @param layout 需要设置自定义UI的layout布局
     */
    protected void setContentViews(int layout) {
		// Inflated with no parent, so the inflated root's own layout_ attributes are not applied.
		View v = View.inflate(mContext, layout, null);
		setContentViews(v);
	}

    protected void setContentViews(View v) {
		// A second call inserts its view at index 1 too, pushing the earlier content down instead
		// of replacing it.
		layout.addView(v, 1);
        setContentView(layout);
    }
    
    /**
     * 获得控件
     */
    @SuppressWarnings("unchecked")
	protected <T extends View> T findViewByIds(int resId) {
		// The cast is unchecked, so a wrong T fails with ClassCastException where the caller
		// assigns the result, not here.
		return (T) findViewById(resId);
	}
    
    /**
     * 获得子view中的控件
     */
    @SuppressWarnings("unchecked")
    protected  <T extends View> T findViewByIds(View parentV, int id) {
		return (T) parentV.findViewById(id);
	}
    
    /**
     * 获取资源文件中字符串
     */
    protected String getStrings(int resId) {
		return getResources().getString(resId);
	}
    
    /**
     * 获取资源文件中尺寸
     */
    protected int getDimen(int resId) {
		// getDimension returns pixels as a float; the cast truncates, so 10.5 becomes 10.
		return (int) getResources().getDimension(resId);
	}
    
    /** 
	 * 加载相关监听
	 */
	@Override
    public void onClick(View arg0) {

	}

	/**
	 * 获取屏幕宽
	 */
	protected int getScreenWidth() {
		return getMetrics().widthPixels;
	}
	    
	/**
	 * 获取屏幕高
	 */
	protected int getScreenHeight() {
	    return getMetrics().heightPixels;
	}
	    
	/**
	 * 获取屏幕密度
	 */
	protected float getDensity() {
	    return getMetrics().density;
	}
	    
	/**
	 * 获取屏幕密度
	 * int
	 */
	protected int getDensityDpi() {
	    return getMetrics().densityDpi;
	}
	    
	/**
	 * 获取屏幕信息
	 */
	private DisplayMetrics getMetrics() {
	    // A new DisplayMetrics is filled on each call, so every screen getter queries the display
	    // again.
	    DisplayMetrics metric = new DisplayMetrics();
	    getWindowManager().getDefaultDisplay().getMetrics(metric);
	    return metric;
	}

}
