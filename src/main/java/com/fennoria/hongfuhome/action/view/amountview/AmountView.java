/*
 * Shows a row of three 30dp cells built in code: decrease, the amount, and increase. Clicks,
 * setNum and a lowered stock each end in update(), which redraws the amount, greys out a button
 * that can no longer act, and calls the listener with the new value. The constructor does not call
 * update(), so the starting amount of 1 is never reported to the listener.
 */
package com.fennoria.hongfuhome.action.view.amountview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Quantity picker: "-", the amount and "+". The amount stays between 1 and the stock set with
 * setGoods_storage (0 when there is no stock); every change is reported to the listener.
 */
public class AmountView extends LinearLayout implements View.OnClickListener {
    private int amount = 1;
    private int goods_storage = 1;
    private OnAmountChangeListener mListener;
    private final TextView btnDecrease;
    private final TextView tvAmount;
    private final TextView btnIncrease;

    public AmountView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        btnDecrease = newCell(context, "-");
        tvAmount = newCell(context, String.valueOf(amount));
        btnIncrease = newCell(context, "+");
        btnDecrease.setOnClickListener(this);
        btnIncrease.setOnClickListener(this);
    }

    private TextView newCell(Context context, String text) {
        // Converts 30dp to pixels and rounds to the nearest pixel. At density 2.0 this gives
        // (int)(60.5) = 60 px, used for both width and height.
        int size = (int) (30 * context.getResources().getDisplayMetrics().density + 0.5f);
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(Color.parseColor("#333333"));
        tv.setBackgroundColor(Color.parseColor("#eeeeee"));
        LayoutParams lp = new LayoutParams(size, size);
        lp.rightMargin = 2;
        addView(tv, lp);
        return tv;
    }

    public void setOnAmountChangeListener(OnAmountChangeListener onAmountChangeListener) {
        this.mListener = onAmountChangeListener;
    }

    public void setGoods_storage(int goods_storage) {
        this.goods_storage = goods_storage;
        if (amount > goods_storage) {
            // Lowering the stock below the current amount pulls the amount down to it, and a
            // negative stock gives 0 rather than a negative amount. Raising the stock leaves the
            // amount and the buttons as they are.
            amount = Math.max(goods_storage, 0);
            update();
        }
    }

    public void setNum(int num) {
        // The upper bound is applied last. With stock 5, setNum(9) gives 5 and setNum(0) gives 1,
        // but with stock 0 any num gives 0.
        amount = Math.min(Math.max(num, 1), Math.max(goods_storage, 0));
        update();
    }

    @Override
    public void onClick(View v) {
        // A click moves the amount by one only while it stays within 1..stock. At a bound the
        // click does nothing and the listener is not called.
        if (v == btnDecrease && amount > 1) {
            amount--;
            update();
        } else if (v == btnIncrease && amount < goods_storage) {
            amount++;
            update();
        }
    }

    private void update() {
        tvAmount.setText(String.valueOf(amount));
        // Grey (#cccccc) marks the button whose next click onClick would ignore.
        btnDecrease.setTextColor(Color.parseColor(amount > 1 ? "#333333" : "#cccccc"));
        btnIncrease.setTextColor(Color.parseColor(amount < goods_storage ? "#333333" : "#cccccc"));
        if (mListener != null) {
            mListener.onAmountChange(this, amount);
        }
    }

    public interface OnAmountChangeListener {
        void onAmountChange(View view, int amount);
    }
}
