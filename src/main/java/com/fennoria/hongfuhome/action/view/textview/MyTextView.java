/*
 * Builds a SpannableString from text and colours each non-overlapping occurrence of
 * specifiedTexts, scanning left to right, then sets it as the text.
 */
package com.fennoria.hongfuhome.action.view.textview;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView that can show its text with every occurrence of a given part in another colour.
 */
public class MyTextView extends TextView {

    public MyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSpecifiedTextsColor(String text, String specifiedTexts, int color) {
        SpannableString styledText = new SpannableString(text);
        // An empty search string is skipped, because indexOf would keep finding it at the same
        // index and the loop would never advance.
        if (!TextUtils.isEmpty(specifiedTexts)) {
            int start = text.indexOf(specifiedTexts);
            while (start >= 0) {
                int end = start + specifiedTexts.length();
                // Each match gets its own span object, since setting one span again only moves it.
                // Searching on from end means "aaa" with "aa" colours only characters 0 to 2.
                styledText.setSpan(new ForegroundColorSpan(color), start, end, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
                start = text.indexOf(specifiedTexts, end);
            }
        }
        setText(styledText);
    }
}
