/*
 * Creates alert dialogs that show a given message through a static factory, keeping the newest one
 * in a static field.
 */
package com.fennoria.framework.ui.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

public class MyInputAlertDialog extends AlertDialog implements
		android.view.View.OnClickListener {
	private static MyInputAlertDialog myInputAlertDialog = null;

	protected MyInputAlertDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	protected MyInputAlertDialog(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * Public, unlike the other constructors, so a dialog can be made without the factory, in which
	 * case message stays null.
	 */
	public MyInputAlertDialog(Context context) {
		super(context);
	}

	/**
	 * Copy of the message passed to the factory; the visible text is set separately through
	 * setMessage.
	 */
	private String message;
	/**
	 * Each call makes a new dialog, replaces the static reference and shows the message in it.
	 */
	public static MyInputAlertDialog getMyInputAlertDialog(Context context,
			String message) {
		myInputAlertDialog = new MyInputAlertDialog(context);
		myInputAlertDialog.message = message;
		myInputAlertDialog.setMessage(message);
		return myInputAlertDialog;
	}

	@Override
	public void onClick(View arg0) {
		cancel();
	}
}
