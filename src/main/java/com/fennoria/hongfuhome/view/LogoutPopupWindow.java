/*
 * Full-screen notice with a single acknowledge button; tapping it dismisses the window, sets
 * Constants.isShowingDialog back to false, and blanks the stored login fields in the "user_info"
 * preferences.
 */
package com.fennoria.hongfuhome.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennoria.hongfuhome.R;
import com.fennoria.hongfuhome.action.activity.login.LoginActivity;
import com.fennoria.hongfuhome.constant.Constants;
import com.fennoria.hongfuhome.utils.SharedPreferencesUtil;

public class LogoutPopupWindow extends PopupWindow implements View.OnClickListener {
    private RelativeLayout rl;
    private TextView tv_know;
    private Activity activity;
    private Intent intent;

    private void init(View v) {
        rl = v.findViewById(R.id.rl);
        rl.setOnClickListener(this);
        tv_know = v.findViewById(R.id.tv_know);
        tv_know.setOnClickListener(this);
    }

    public LogoutPopupWindow(Activity activity) {
        View v = LayoutInflater.from(activity).inflate(R.layout.popupwindow_logout, null);
        setContentView(v);

        init(v);

        this.activity = activity;
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // A non-null background, even an empty BitmapDrawable, is what lets the focusable
        // PopupWindow close on the back key.
        setBackgroundDrawable(new BitmapDrawable());
        setFocusable(true);

        // mutate() keeps the alpha 0 change on this view's background only, so other views using
        // the same drawable resource stay unchanged.
        rl.getBackground().mutate().setAlpha(0);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_know:
                dismiss();
                // The flag is only reset to false here; this window never sets it to true itself.
                Constants.isShowingDialog = false;
                // dismiss() runs the host's OnDismissListener, which opens LoginActivity; the stored
                // user id, user type and token are blanked here too.
                SharedPreferencesUtil.putString(activity,"user_info","user_id","");
                SharedPreferencesUtil.putString(activity,"user_info","user_type","");
                SharedPreferencesUtil.putString(activity,"user_info","token","");
                break;
        }
    }
}
