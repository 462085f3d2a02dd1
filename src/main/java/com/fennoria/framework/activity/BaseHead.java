/*
 * Activity base with intent helpers and header-bar setup. The left, right and title views are
 * found at runtime by resource name through MResource, not by compiled R ids. Each header method
 * looks its view up again, so the current content must contain a view with that id, or the call on
 * the null result throws. Button clicks go to onClick, which does nothing until a subclass
 * overrides it.
 */
package com.fennoria.framework.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.handmark.pulltorefresh.utils.MResource;

public class BaseHead extends BaseActivity implements View.OnClickListener {
	public void goTo(Context context, Class mClass,int i){
		Intent it=new Intent();
		it.setClass(context, mClass);
		// setFlags replaces all flags on the intent with i rather than adding to them.
		it.setFlags(i);
		
		context.startActivity(it);
	}
	public void goTo(Context context, Class mClass){
		Intent it=new Intent();
		it.setClass(context, mClass);
		context.startActivity(it);
	}
	/**
	 * 填充Title上左侧图片按钮
	 */
	protected void Leftbtn() {
		View btnLeft = findViewById(MResource.getIdByName(this,
				"id", "header_left"));
		btnLeft.setBackgroundResource(MResource.getIdByName(this, "drawable",
				"back"));
		btnLeft.setOnClickListener(this);
	}
	protected void SetLeftbtnVis(int t) {

		View btnLeft = findViewById(MResource.getIdByName(this,
				"id", "header_left"));
		// t is passed straight to setVisibility, so it should be View.VISIBLE, INVISIBLE or GONE.
		btnLeft.setVisibility(t);
	}

	
	protected void LeftCanclebtn() {

		// The cast needs header_left to be a TextView here, whereas Leftbtn treats the same id as
		// a plain View.
		TextView btnLeft = (TextView) findViewById(MResource.getIdByName(this, "id",
				"header_left"));
		btnLeft.setText("取消");
		btnLeft.setOnClickListener(this);
	}

	/**
	 * 填充Title上右侧图片按钮
	 * 
	 */
	protected void Rightbtn() {
		View btnRight = findViewById(MResource.getIdByName(this,
				"id", "header_right"));
		btnRight.setBackgroundResource(MResource.getIdByName(this, "drawable",
				"back"));
		btnRight.setOnClickListener(this);
	}
	protected void SetTitle(String SetTitle) {
		TextView text = (TextView) findViewById(MResource.getIdByName(this,
				"id", "header_title"));
		text.setText(SetTitle);
	}
	 /** 
	 * 加载相关监听
	 */
	@Override
    public void onClick(View arg0) {

	}
}
