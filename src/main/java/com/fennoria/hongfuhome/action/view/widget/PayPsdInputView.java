/*
 * An EditText limited to six numeric characters that draws six outlined boxes with one dot per
 * character instead of the text and cursor. onTextChanged watches the length and calls
 * inputFinished once the text grows to six characters. cleanPsd empties the text, which leaves no
 * dots and fires no callback.
 */
package com.fennoria.hongfuhome.action.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Input for a 6-digit payment code: six boxes with a dot for each digit typed. When the sixth
 * digit is typed, the code goes to onPasswordListener.inputFinished.
 */
public class PayPsdInputView extends EditText {
    private static final int MAX_COUNT = 6;
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private onPasswordListener mListener;

    public PayPsdInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        // The length filter blocks a seventh digit, whether typed or pasted, so the text length
        // stays within 0..6.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX_COUNT)});
        setCursorVisible(false);
        // With no background, only the boxes drawn in onDraw show.
        setBackground(null);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2);
        borderPaint.setColor(Color.parseColor("#cccccc"));
        dotPaint.setColor(Color.parseColor("#333333"));
    }

    public void setComparePassword(onPasswordListener listener) {
        this.mListener = listener;
    }

    /**
     * Clears the typed digits so a new code can be entered.
     */
    public void cleanPsd() {
        setText("");
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // Fires only when the sixth character is added. Deleting back to five, or clearing, does
        // not fire it.
        if (text.length() == MAX_COUNT && lengthAfter > lengthBefore && mListener != null) {
            mListener.inputFinished(text.toString());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Each box gets a sixth of the width. At 300 px by 50 px that gives 50 px cells and dots
        // of radius 6.25 px.
        float cell = (float) getWidth() / MAX_COUNT;
        float height = getHeight();
        for (int i = 0; i < MAX_COUNT; i++) {
            // Each box is inset by 1 px on every side, so neighbouring 2 px strokes stay apart and
            // are not cut off at the view edges.
            canvas.drawRect(i * cell + 1, 1, (i + 1) * cell - 1, height - 1, borderPaint);
        }
        // super.onDraw is not called, so the digits themselves never appear. The number of dots
        // follows the text length.
        int length = getText() == null ? 0 : getText().length();
        float radius = Math.min(cell, height) / 8;
        for (int i = 0; i < length; i++) {
            canvas.drawCircle(i * cell + cell / 2, height / 2, radius, dotPaint);
        }
    }

    public interface onPasswordListener {
        void onDifference(String oldPsd, String newPsd);

        void onEqual(String psd);

        void inputFinished(String inputPsd);
    }
}
