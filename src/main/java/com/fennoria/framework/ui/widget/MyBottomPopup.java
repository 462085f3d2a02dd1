/*
 * Builds plain alert dialogs through a static factory that keeps the newest instance in a static
 * field.
 */
package com.fennoria.framework.ui.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

public class MyBottomPopup extends AlertDialog implements
		android.view.View.OnClickListener {
	private static MyBottomPopup myBottomPopup = null;

	protected MyBottomPopup(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	protected MyBottomPopup(Context context, int theme) {
		super(context, theme);
	}

	protected MyBottomPopup(Context context) {
		super(context);
	}

	public static MyBottomPopup getBottomPopupDialog(Context context) {
		myBottomPopup = new MyBottomPopup(context);
		return myBottomPopup;
	}

	/**
	 * Any view given this dialog as its click listener cancels it.
	 */
	@Override
	public void onClick(View arg0) {
		cancel();
	}

}
