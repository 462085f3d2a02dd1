/*
 * A bare alert dialog with a static factory that stores each new instance in a static field,
 * replacing the previous reference.
 */
package com.fennoria.framework.ui.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

public class MyListAlterDialog extends AlertDialog implements
		android.view.View.OnClickListener {
	private static MyListAlterDialog myListAlterDialog = null;

	protected MyListAlterDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	protected MyListAlterDialog(Context context, int theme) {
		super(context, theme);
	}

	protected MyListAlterDialog(Context context) {
		super(context);
	}

	public static MyListAlterDialog getMyListAlterDialog(Context context) {
		myListAlterDialog = new MyListAlterDialog(context);
		return myListAlterDialog;
	}

	/**
	 * Cancels the dialog for whatever view uses it as its click listener.
	 */
	@Override
	public void onClick(View arg0) {
		cancel();
	}

}
