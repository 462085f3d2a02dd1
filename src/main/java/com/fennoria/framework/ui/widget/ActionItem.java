/*
 * One item of the slide-down popup, holding only its icon drawable in a public field.
 */
package com.fennoria.framework.ui.widget;

import android.graphics.drawable.Drawable;

/**
 * 下滑弹窗（SlidePopupWindow）的一项
 */
public class ActionItem {
	// 图标
	public Drawable mDrawable;

	public ActionItem(Drawable drawable) {
		this.mDrawable = drawable;
	}
}
