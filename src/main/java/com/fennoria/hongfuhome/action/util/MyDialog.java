/*
 * Builds a centered custom dialog through a static factory. The factory inflates custom_dialog,
 * hides the text view when given no text, and stores the dialog in a shared static field. Each
 * time the window's focus changes, the background animation of the customDialog image is started.
 */
package com.fennoria.hongfuhome.action.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennoria.hongfuhome.R;

public class MyDialog extends Dialog {
    /**
     * Each getMyDialog call replaces this shared reference. onKeyDown and onWindowFocusChanged act
     * on the instance receiving the event.
     */
    private static MyDialog mDialog = null;

    public MyDialog(Context context, int theme) {
        super(context, theme);
    }

    public MyDialog(Context context) {
        super(context);
    }

    /**
     * Each call makes a new dialog with the MyDialog style and returns it without showing it; the
     * caller must call show.
     */
    public static MyDialog getMyDialog(Context context, String content) {
        mDialog = new MyDialog(context, R.style.MyDialog);
        View view = View.inflate(context, R.layout.custom_dialog, null);
        TextView tvContent = (TextView) view.findViewById(R.id.tvContent);
        // Null or empty content hides the text view, so only the rest of the layout shows.
        if (content == null || content.equals("")) {
            tvContent.setVisibility(View.GONE);
        } else {
            tvContent.setText(content);
        }
        mDialog.setContentView(view);
        // Sets center gravity on the window's attribute object.
        Window dialogWindow = mDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.gravity = Gravity.CENTER;
        return mDialog;
    }


    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Any key dismisses this dialog before the default handling runs.
        dismiss();
        return super.onKeyDown(keyCode, event);
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Checks the shared static field, not this instance; once any dialog has been built, this
        // is true.
        if (mDialog != null) {
            ImageView img = (ImageView) findViewById(R.id.customDialog);
            // The image background must be an AnimationDrawable, or this cast throws.
            AnimationDrawable mAnimationDrawable = (AnimationDrawable) img.getBackground();
            // Runs on every focus change, both gaining and losing focus.
            mAnimationDrawable.start();
        }
    }
}
