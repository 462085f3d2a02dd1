// Stand-in for com.sunfusheng.marqueeview.MarqueeView (not the real library, which no registry
// serves): a small working replacement with only the members this app calls. One line of text at
// a time, flipping to the next every 3 s; a tap reports the line shown. Built in code, no res/.
package com.sunfusheng.marqueeview;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.util.List;

public class MarqueeView extends ViewFlipper {

    public interface OnItemClickListener {
        void onItemClick(int position, TextView textView);
    }

    private OnItemClickListener onItemClickListener;

    public MarqueeView(Context context) {
        this(context, null);
    }

    public MarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFlipInterval(3000);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    /** Shows the lines, sliding each new one in from below. */
    public void startWithList(List<? extends CharSequence> notices) {
        setInAnimation(slide(1f, 0f));
        setOutAnimation(slide(0f, -1f));
        show(notices);
    }

    public void startWithList(List<? extends CharSequence> notices, int inAnimResId, int outAnimResId) {
        setInAnimation(getContext(), inAnimResId);
        setOutAnimation(getContext(), outAnimResId);
        show(notices);
    }

    private void show(List<? extends CharSequence> notices) {
        stopFlipping();
        removeAllViews();
        if (notices == null) return;
        for (int i = 0; i < notices.size(); i++) {
            final int position = i;
            final TextView text = new TextView(getContext());
            text.setText(notices.get(i));
            text.setSingleLine(true);
            text.setEllipsize(TextUtils.TruncateAt.END);
            text.setGravity(Gravity.CENTER_VERTICAL | Gravity.START);
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            text.setTextColor(Color.DKGRAY);
            text.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) onItemClickListener.onItemClick(position, text);
                }
            });
            addView(text, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        if (notices.size() > 1) startFlipping();
    }

    private static Animation slide(float fromY, float toY) {
        Animation a = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f,
                Animation.RELATIVE_TO_PARENT, fromY, Animation.RELATIVE_TO_PARENT, toY);
        a.setDuration(500);
        return a;
    }
}
