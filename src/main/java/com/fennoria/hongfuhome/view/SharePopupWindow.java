/*
 * Shows a popup with four share targets and a cancel control. Each target's listener writes its
 * own marker string through SharedPreferencesUtil, posts an empty String[] over EventBus and
 * dismisses; cancel only dismisses. The window is set up the same way as
 * SelectRecordTypePopupWindow: full width, focusable, and closed by an outside touch.
 */
package com.fennoria.hongfuhome.view;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fennoria.hongfuhome.R;
import com.fennoria.hongfuhome.utils.SharedPreferencesUtil;

import org.greenrobot.eventbus.EventBus;

public class SharePopupWindow extends PopupWindow {
    /**
     * Root of the inflated layout, from which the five controls are looked up.
     */
    private View view;

    public SharePopupWindow(final Activity context) {
        view = LayoutInflater.from(context).inflate(R.layout.popupwindow_share, null);
        this.setContentView(view);
        // The controls stay local because their listeners need nothing but the captured context,
        // which is declared final for the anonymous classes.
        LinearLayout ll_wechat = (LinearLayout) view.findViewById(R.id.ll_wechat);
        LinearLayout ll_wechat_circle = (LinearLayout) view.findViewById(R.id.ll_wechat_circle);
        LinearLayout ll_qq = (LinearLayout) view.findViewById(R.id.ll_qq);
        LinearLayout ll_sina = (LinearLayout) view.findViewById(R.id.ll_sina);
        TextView tv_cancel_share = (TextView) view.findViewById(R.id.tv_cancel_share);

        this.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        this.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        this.setTouchable(true);
        this.setOutsideTouchable(true);
        this.setBackgroundDrawable(new BitmapDrawable());
        this.setTouchInterceptor(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {
                // An outside touch dismisses and is consumed; every other event returns false and
                // reaches the content normally.
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    dismiss();
                    return true;
                }
                return false;
            }
        });
        ll_wechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The marker is written before posting. The event carries no data, so the marker
                // is the only thing that differs between the four targets.
                SharedPreferencesUtil.putString(context, "mark", "type", "wechat_share");
                // An empty String[] shares its class with SelectRecordTypePopupWindow's {type,
                // typeName} event, so a String[] subscriber receives both and can tell them apart
                // by length (0 here, 2 there) or by the marker.
                EventBus.getDefault().post(new String[0]);
                dismiss();
            }
        });
        ll_wechat_circle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same sequence as the first target, with its own marker.
                SharedPreferencesUtil.putString(context, "mark", "type", "wechat_circle_share");
                EventBus.getDefault().post(new String[0]);
                dismiss();
            }
        });
        ll_qq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same sequence, with its own marker.
                SharedPreferencesUtil.putString(context, "mark", "type", "qq_share");
                EventBus.getDefault().post(new String[0]);
                dismiss();
            }
        });
        ll_sina.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same sequence, with its own marker.
                SharedPreferencesUtil.putString(context, "mark", "type", "sina_share");
                EventBus.getDefault().post(new String[0]);
                dismiss();
            }
        });
        tv_cancel_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel closes the popup without writing a marker or posting an event.
                dismiss();
            }
        });
    }

}
