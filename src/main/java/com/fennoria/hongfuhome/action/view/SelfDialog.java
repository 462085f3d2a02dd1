/*
 * Update prompt dialog: the caller sets the message, the version text, the close flag and up to
 * three click listeners, then shows it. On first creation onCreate inflates the layout, binds the
 * views, copies the stored strings into them and attaches handlers that forward taps to the
 * listeners. Values read in initView and initData are applied only at that point, so they must be
 * set before the dialog is first shown.
 */
package com.fennoria.hongfuhome.action.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennoria.hongfuhome.R;

public class SelfDialog extends Dialog {
    private TextView tv_now_upd;
    private TextView tv_version;
    private LinearLayout ll_xx;
    //关闭
    private ImageView iv_xx;

    private NoOnclickListener noClickListener;
    private YesOnclickListener yesOnclickListener;
    //忽略本版本点击事件
    private IgnoreClickListener ignoreClickListener;
    //忽略本版本
    private TextView tv_ignore;
    private TextView message;

    private String versionCode;

    public SelfDialog(Context context) {
        super(context, R.style.MyDialog);
    }

    /**
     * 点击关闭
     */
    public void setNoOnclickListener(NoOnclickListener onNoOnclickListener) {
        this.noClickListener = onNoOnclickListener;
    }

    /**
     * 点击更新版本
     */
    public void setYesOnclickListener(YesOnclickListener onYesOnclickListener) {
        this.yesOnclickListener = onYesOnclickListener;
    }

    /**
     * 点击忽略本版本
     */
    public void setOnIgnoreClick(IgnoreClickListener ignoreClickListener) {
        this.ignoreClickListener = ignoreClickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.free_exercise_sure_dialog_layout);
        // Touches outside the dialog do not cancel it.
        setCanceledOnTouchOutside(false);
        // initView must come first, since initData and initEvent use the views it binds.
        initView();
        initData();
        initEvent();
    }

    private void initEvent() {
        tv_now_upd.setOnClickListener(new View.OnClickListener() {//立刻更新
            @Override
            public void onClick(View v) {
                // Taps are only forwarded to the listener; the dialog never dismisses itself here,
                // so the listener decides whether to close it, and with no listener set the tap
                // does nothing.
                if (yesOnclickListener != null) {
                    yesOnclickListener.onYesClick();
                }
            }
        });
        iv_xx.setOnClickListener(new View.OnClickListener() {//关闭
            @Override
            public void onClick(View v) {
                if (noClickListener != null) {
                    noClickListener.onNoClick();
                }
            }
        });
        tv_ignore.setOnClickListener(new View.OnClickListener() {//忽略本版本
            @Override
            public void onClick(View view) {
                if (ignoreClickListener != null) {
                    ignoreClickListener.onIgnoreClick();
                }
            }
        });
    }

    private void initData() {
        // A null message or version leaves the layout's own text in place.
        if (messageStr != null) {
            message.setText(messageStr);
        }
        if (versionCode != null) {
            tv_version.setText(versionCode);
        }
    }

    private void initView() {
        tv_now_upd = (TextView) findViewById(R.id.tv_now_upd);
        tv_version = (TextView) findViewById(R.id.tv_version);
        ll_xx = (LinearLayout) findViewById(R.id.ll_xx);
        iv_xx = (ImageView) findViewById(R.id.iv_xx);
        message = (TextView) findViewById(R.id.message);
        tv_ignore = (TextView) findViewById(R.id.tv_ignore);
        // flag 1 hides the close row, the close icon and the ignore option, leaving update as the
        // only action; any other value shows them.
        if (flag == 1) {
            ll_xx.setVisibility(View.GONE);
            iv_xx.setVisibility(View.GONE);
            tv_ignore.setVisibility(View.GONE);
        }
    }

    /**
     * 点击关闭
     */
    public interface NoOnclickListener {
        public void onNoClick();
    }

    /**
     * 点击更新版本
     */
    public interface YesOnclickListener {
        public void onYesClick();

    }

    /**
     * 点击忽略版本
     */
    public interface IgnoreClickListener {
        public void onIgnoreClick();
    }

    /**
     * Read only in initView, so setIsClose has to be called before the dialog is first shown.
     */
    private int flag = 0;

    public void setIsClose(int i) {
        flag = i;
    }

    private String messageStr;

    public void setMessage(String message) {
        this.messageStr = message;
    }

    public void setVersionCode(String s) {
        versionCode = s;
    }


}
