package com.fennoria.hongfuhome.action.view.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListView;

/**
 * A ListView whose rows slide left under the finger to show a button behind them. A row must be a
 * ViewGroup whose first child is the button (at the right) and whose last child is the content
 * drawn over it; the content slides by at most the button's width. Only one row stays open, and
 * slideBack() closes it.
 */
public class ListSlideView extends ListView {
    private int touchSlop;
    private float downX, downY;
    private View touchedView;
    private View openView;
    private int maxSlide;
    private boolean sliding;

    public ListSlideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                sliding = false;
                touchedView = null;
                int position = pointToPosition((int) downX, (int) downY);
                View row = position == INVALID_POSITION ? null : getChildAt(position - getFirstVisiblePosition());
                if (row instanceof ViewGroup && ((ViewGroup) row).getChildCount() > 1) {
                    ViewGroup group = (ViewGroup) row;
                    touchedView = group.getChildAt(group.getChildCount() - 1);
                    maxSlide = group.getChildAt(0).getWidth();
                }
                // Touching another row closes the open one.
                if (openView != null && openView != touchedView) {
                    slideBack();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                if (!sliding && touchedView != null && Math.abs(dx) > touchSlop
                        && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
                    sliding = true;
                    // The list stops treating this gesture as a tap or a scroll.
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                }
                if (sliding) {
                    float start = touchedView == openView ? -maxSlide : 0;
                    touchedView.setTranslationX(Math.max(-maxSlide, Math.min(0, start + dx)));
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (sliding) {
                    sliding = false;
                    if (touchedView.getTranslationX() < -maxSlide / 2f) {
                        touchedView.setTranslationX(-maxSlide);
                        openView = touchedView;
                    } else {
                        touchedView.setTranslationX(0);
                        if (openView == touchedView) {
                            openView = null;
                        }
                    }
                    return true;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * Slides the open row back over its button.
     */
    public void slideBack() {
        if (openView != null) {
            openView.setTranslationX(0);
            openView = null;
        }
    }
}
