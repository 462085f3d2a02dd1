package com.fennoria.hongfuhome.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The same flow layout as action.view.searchview.FlowLayout, under the name the popups in this
 * package use.
 */
public class FlowLayout extends com.fennoria.hongfuhome.action.view.searchview.FlowLayout {

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
