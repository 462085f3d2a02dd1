/*
 * Manages one loading dialog held in a static field shared by all instances: an instance built
 * with a context calls startLoadingDialog, which builds the shared dialog through createDialog
 * when none exists or it belongs to a different context, then shows it. stopLoadingDialog
 * dismisses it and clears the field so the next start builds a new one. The spinner animation
 * starts when the dialog's window gains focus, and a cancel is forwarded to this instance's
 * context as OnDialogCancelListner.
 */
package com.fennoria.hongfuhome.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.view.Display;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennoria.hongfuhome.R;

//自定义loading图标
public class CustomLoadingDialog extends Dialog {
    private static CustomLoadingDialog customLoadingDialog;
    private Context context;

    public CustomLoadingDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    public CustomLoadingDialog(Context context) {
        super(context);
        this.context = context;
    }

    public static CustomLoadingDialog createDialog(Context context) {
        customLoadingDialog = new CustomLoadingDialog(context, R.style.CustomLoadingDialog);
        customLoadingDialog.setContentView(R.layout.loading_dialog);
        customLoadingDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
        return customLoadingDialog;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Null after stopLoadingDialog, when there is no view to animate.
        if (customLoadingDialog == null) {
            return;
        }
        ImageView img_loading = (ImageView)customLoadingDialog.findViewById(R.id.img_loading);
        // The img_loading background in loading_dialog must be an AnimationDrawable, or this cast
        // fails.
        AnimationDrawable animationDrawable = (AnimationDrawable)img_loading.getBackground();
        animationDrawable.start();
    }

    public CustomLoadingDialog setTitile(String title) {
        return customLoadingDialog;
    }

    /**
     * Works on the shared dialog, so it must be called while one exists; the null check only
     * covers a layout without tv_loading.
     */
    public CustomLoadingDialog setMessage(String message) {
        TextView tv_loading = (TextView)customLoadingDialog.findViewById(R.id.tv_loading);
        if (tv_loading != null) {
            tv_loading.setText(message);
        }
        return customLoadingDialog;
    }

    public interface OnDialogCancelListner {
        void onDialogCancel();
    }

    private OnDialogCancelListner onDialogCancelListner;

    public void startLoadingDialog(Activity context) {
        // Contexts are compared by reference, so starting from a different context replaces the
        // shared dialog, while repeated starts from the same one reuse it.
        if (customLoadingDialog == null || customLoadingDialog.context != this.context) {
            customLoadingDialog = createDialog(this.context);
            //获取屏幕大小
            WindowManager windowManager = context.getWindowManager();
            Display display = windowManager.getDefaultDisplay();
            WindowManager.LayoutParams layoutParams = customLoadingDialog.getWindow().getAttributes();
            layoutParams.width = display.getWidth();//设置对话框宽度为屏幕宽度
            customLoadingDialog.getWindow().setAttributes(layoutParams);
            customLoadingDialog.setCancelable(true);
            customLoadingDialog.setCanceledOnTouchOutside(false);
            customLoadingDialog.setOnCancelListener(new OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
                    ((OnDialogCancelListner) CustomLoadingDialog.this.context).onDialogCancel();
                }
            });
        }
        customLoadingDialog.show();
    }

    public void stopLoadingDialog() {
        if (customLoadingDialog != null) {
            customLoadingDialog.dismiss();
            customLoadingDialog = null;
        }
    }
}
