/*
 * ListView used in the two-level list dialog. It only passes both constructors on to ListView and
 * adds no behaviour.
 */
package com.fennoria.framework.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 二级列表对话框（MyDoubleListAlterDialog）中的列表
 */
public class MyDobleListView extends ListView {

	public MyDobleListView(Context context) {
		super(context);
	}

	public MyDobleListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
