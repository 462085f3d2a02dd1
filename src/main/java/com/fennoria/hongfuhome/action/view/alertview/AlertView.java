/*
 * Builds the whole view tree once in the constructor. show() attaches it to the activity's content
 * frame and plays an in animation. dismiss() plays the out animation and posts dismissImmediately
 * after that animation's duration. Two pieces of state guard repeated calls: the dismissing flag,
 * and whether rootView has a parent. The context must be an Activity.
 */
package com.fennoria.hongfuhome.action.view.alertview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A dialog drawn over the current activity's content: a title, a message and a row or column of
 * buttons (Style.Alert, centred), or a list of choices above a separate cancel button
 * (Style.ActionSheet, at the bottom). A tap reports its position to OnItemClickListener and
 * closes the view: the cancel button is -1, the destructive buttons come first (0, 1, ...) and
 * the other buttons follow them.
 */
public class AlertView {

    public enum Style {
        ActionSheet,
        Alert
    }

    /**
     * The cancel button uses -1 so it can never clash with the other buttons, whose positions
     * start at 0.
     */
    private static final int CANCELPOSITION = -1;
    private static final int CANCEL_COLOR = Color.parseColor("#666666");

    private final Context context;
    private final Style style;
    private final OnItemClickListener onItemClickListener;
    private OnDismissListener onDismissListener;

    private ViewGroup decorView;
    private FrameLayout rootView;
    private LinearLayout contentContainer;
    private int gravity;
    private boolean cancelable;
    private boolean dismissing;

    public AlertView(String title, String msg, String cancel, String[] destructive, String[] others,
                     Context context, Style style, OnItemClickListener onItemClickListener) {
        this.context = context;
        // A null style falls back to Alert.
        this.style = style == null ? Style.Alert : style;
        this.onItemClickListener = onItemClickListener;
        this.gravity = this.style == Style.Alert ? Gravity.CENTER : Gravity.BOTTOM;

        // The cast throws ClassCastException unless the context is an Activity.
        decorView = (ViewGroup) ((Activity) context).getWindow().getDecorView().findViewById(android.R.id.content);
        rootView = new FrameLayout(context);
        rootView.setBackgroundColor(Color.parseColor("#60000000"));
        // Being clickable, the dim backdrop swallows taps meant for the views beneath. cancelable
        // starts false, so backdrop taps do nothing until setCancelable(true).
        rootView.setClickable(true);
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancelable) {
                    dismiss();
                }
            }
        });

        contentContainer = new LinearLayout(context);
        contentContainer.setOrientation(LinearLayout.VERTICAL);
        // Taps inside the dialog are consumed here, so they never reach rootView's listener, which
        // would close the view.
        contentContainer.setClickable(true);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, gravity);
        // Alert gets 40dp on each side. ActionSheet gets 10dp on each side plus 10dp below, so it
        // floats just above the bottom edge.
        int margin = dp(this.style == Style.Alert ? 40 : 10);
        params.setMargins(margin, 0, margin, this.style == Style.Alert ? 0 : dp(10));
        rootView.addView(contentContainer, params);

        if (this.style == Style.Alert) {
            initAlert(title, msg, cancel, destructive, others);
        } else {
            initActionSheet(title, msg, cancel, destructive, others);
        }
    }

    private void initAlert(String title, String msg, String cancel, String[] destructive, String[] others) {
        LinearLayout box = newBox();
        addHeader(box, title, msg);
        // With a cancel and one other button, count is 2: they share a row with cancel on the
        // left. With a cancel and two others, count is 3: the buttons are stacked with cancel
        // last.
        int count = (cancel == null ? 0 : 1) + length(destructive) + length(others);
        LinearLayout buttons = new LinearLayout(context);
        // Two buttons sit side by side; more than two are stacked.
        buttons.setOrientation(count <= 2 ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
        box.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        if (count <= 2 && cancel != null) {
            addButton(buttons, cancel, CANCELPOSITION, CANCEL_COLOR, true);
        }
        // Weight is used only in the two-button row, so each button takes half the width.
        addButtons(buttons, destructive, others, count <= 2);
        if (count > 2 && cancel != null) {
            addButton(buttons, cancel, CANCELPOSITION, CANCEL_COLOR, false);
        }
        contentContainer.addView(box);
    }

    private void initActionSheet(String title, String msg, String cancel, String[] destructive, String[] others) {
        LinearLayout box = newBox();
        addHeader(box, title, msg);
        // ActionSheet buttons always fill the width. The cancel button sits in its own box, 8dp
        // below.
        addButtons(box, destructive, others, false);
        contentContainer.addView(box);
        if (cancel != null) {
            LinearLayout cancelBox = newBox();
            addButton(cancelBox, cancel, CANCELPOSITION, CANCEL_COLOR, false);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.topMargin = dp(8);
            contentContainer.addView(cancelBox, lp);
        }
    }

    private LinearLayout newBox() {
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(dp(8));
        box.setBackground(bg);
        return box;
    }

    private void addHeader(LinearLayout box, String title, String msg) {
        // A title of only blanks is skipped. The message is skipped only when null or "".
        if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(title.trim())) {
            TextView tvTitle = newText(title, 17, Color.parseColor("#333333"));
            tvTitle.setTypeface(Typeface.DEFAULT_BOLD);
            box.addView(tvTitle);
        }
        if (!TextUtils.isEmpty(msg)) {
            box.addView(newText(msg, 15, Color.parseColor("#666666")));
        }
    }

    private void addButtons(LinearLayout parent, String[] destructive, String[] others, boolean weighted) {
        // Positions run on across both arrays. For destructive {"Delete"} and others {"A","B"},
        // the positions are 0, 1 and 2.
        int position = 0;
        if (destructive != null) {
            for (String text : destructive) {
                addButton(parent, text, position++, Color.parseColor("#ff3b30"), weighted);
            }
        }
        if (others != null) {
            for (String text : others) {
                addButton(parent, text, position++, Color.parseColor("#007aff"), weighted);
            }
        }
    }

    private void addButton(LinearLayout parent, String text, final int position, int color, boolean weighted) {
        TextView button = newText(text, 17, color);
        if (position == CANCELPOSITION) {
            button.setTypeface(Typeface.DEFAULT_BOLD);
        }
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before dismiss, so it still sees the view attached. A null
                // listener just closes the view.
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(AlertView.this, position);
                }
                dismiss();
            }
        });
        if (weighted) {
            parent.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        } else {
            parent.addView(button, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    private TextView newText(String text, int sp, int color) {
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        tv.setTextColor(color);
        tv.setGravity(Gravity.CENTER);
        tv.setPadding(dp(10), dp(12), dp(10), dp(12));
        return tv;
    }

    private int length(String[] array) {
        return array == null ? 0 : array.length;
    }

    private int dp(int value) {
        // Adding 0.5 rounds to the nearest pixel. At density 2.0, 40dp gives 80.5, which becomes
        // 80px.
        return (int) (value * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public AlertView setCancelable(boolean isCancelable) {
        this.cancelable = isCancelable;
        return this;
    }

    public AlertView setOnDismissListener(OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
        return this;
    }

    private boolean isShowing() {
        // The view counts as showing while rootView is attached to a parent, which means during
        // the out animation too.
        return rootView.getParent() != null;
    }

    public void show() {
        // A second show while attached is ignored. Otherwise dismissing is reset so a later
        // dismiss works.
        if (isShowing()) {
            return;
        }
        dismissing = false;
        decorView.addView(rootView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        int res = AlertAnimateUtil.getAnimationResource(gravity, true);
        // A resource of -1 means no animation is played.
        if (res != -1) {
            contentContainer.startAnimation(AnimationUtils.loadAnimation(context, res));
        }
    }

    /**
     * Plays the out animation, then removes the view. Calling it again while closing does nothing.
     */
    public void dismiss() {
        if (dismissing || !isShowing()) {
            return;
        }
        dismissing = true;
        // Stays 0 when there is no out animation, so removal is simply posted to run next.
        long duration = 0;
        int res = AlertAnimateUtil.getAnimationResource(gravity, false);
        if (res != -1) {
            Animation out = AnimationUtils.loadAnimation(context, res);
            duration = out.getDuration();
            contentContainer.startAnimation(out);
        }
        decorView.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismissImmediately();
            }
        }, duration);
    }

    /**
     * Skips the animation and is also what the delayed dismiss runs. Clearing dismissing allows
     * the same view to be shown again. The listener fires once for each actual removal, because a
     * detached view returns early.
     */
    public void dismissImmediately() {
        if (!isShowing()) {
            return;
        }
        decorView.removeView(rootView);
        dismissing = false;
        if (onDismissListener != null) {
            onDismissListener.onDismiss(this);
        }
    }
}
