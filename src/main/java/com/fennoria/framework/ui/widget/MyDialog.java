/*
 * Builds a centred loading dialog from a style and layout looked up by name, with an optional
 * message and an animated image. getMyDialog creates the dialog and stores it in a static field.
 * The image animation starts on a window focus change once a dialog has been built, and any key
 * press dismisses the dialog.
 */
package com.fennoria.framework.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennoria.framework.utils.MResource;

public class MyDialog extends Dialog {

	private static MyDialog mDialog = null;

	public MyDialog(Context context, int theme) {
		super(context, theme);
	}

	public MyDialog(Context context) {
		super(context);
	}

	public static MyDialog getMyDialog(Context context, String string) {
		mDialog = new MyDialog(context, MResource.getIdByName(context, "style",
				"MyDialog"));
		View view = View.inflate(context,
				MResource.getIdByName(context, "layout", "custom_dialog"),
				null);
		// 提示内容
		TextView tv = (TextView) view.findViewById(MResource.getIdByName(context, "id",
				"tvContent"));
		// A null or empty message hides the text view instead of leaving a blank line.
		if (string != null && !string.equals(""))
			tv.setText(string);
		else
			tv.setVisibility(View.GONE);
		// 将视图填充入Dialog
		mDialog.setContentView(view);
		// 设置Dialog中心点显示
		mDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
		return mDialog;
	}

	/**
	 * Acts on this dialog, the one that received the key.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 按键时Dialog隐藏
		dismiss();
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// The image's background must be an AnimationDrawable, or the cast fails; the static field
		// only checks that getMyDialog has run.
		if (mDialog != null) {
			ImageView imageView = (ImageView) findViewById(MResource.getIdByName(getContext(), "id",
					"customDialog"));
			AnimationDrawable animationDrawable = (AnimationDrawable) imageView
					.getBackground();
			animationDrawable.start();// 动画开始
		}
	}
}
