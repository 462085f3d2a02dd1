// Stand-in for com.weigan.loopview.LoopView (not the real library, which no registry serves): a
// small working wheel with only the members this app calls. It draws the items around the
// selected one, follows a vertical drag item by item (wrapping round unless setNotLoop was
// called), selects an item that is tapped, and tells the listener when the selection changed.
// The stand-ins of kankan.wheel.widget.WheelView and the pickerview dialogs draw through it too.
package com.weigan.loopview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.List;

public class LoopView extends View {

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint();
    private final int touchSlop;
    private List<String> items = new ArrayList<>();
    private int selected;
    /** How far the wheel is dragged past the selected item, in pixels; positive shows later items. */
    private float offset;
    private boolean loop = true;
    /** Rows shown at once (odd). */
    protected int visibleCount = 7;
    private OnItemSelectedListener listener;
    private float downY, lastY;
    private int downSelected;
    private boolean moved;

    public LoopView(Context context) {
        this(context, null);
    }

    public LoopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics()));
        linePaint.setColor(0xFFD0D0D0);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setItems(List<String> list) {
        items = list != null ? new ArrayList<>(list) : new ArrayList<String>();
        selected = 0;
        offset = 0;
        requestLayout();
        invalidate();
    }

    public void setNotLoop() {
        loop = false;
    }

    public void setListener(OnItemSelectedListener l) {
        listener = l;
    }

    public int getSelectedItem() {
        return selected;
    }

    /** Moves the selection without a drag; tells the listeners when it changed and notify is set. */
    protected void setSelection(int index, boolean notify) {
        if (index < 0 || index >= items.size()) return;
        int old = selected;
        selected = index;
        offset = 0;
        invalidate();
        if (notify && old != index) onItemChanged(old, index);
    }

    protected void onItemChanged(int oldIndex, int newIndex) {
        if (listener != null) listener.onItemSelected(newIndex);
    }

    protected void setLoop(boolean cyclic) {
        loop = cyclic;
    }

    protected void setTextSizePx(float px) {
        textPaint.setTextSize(px);
        requestLayout();
    }

    private float itemHeight() {
        return textPaint.getTextSize() * 2.2f;
    }

    /** Index k rows away from the selected one, or -1 if there is none. */
    private int indexAt(int k) {
        int n = items.size();
        if (n == 0) return -1;
        int i = selected + k;
        if (loop) return ((i % n) + n) % n;
        return i >= 0 && i < n ? i : -1;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (itemHeight() * visibleCount);
        setMeasuredDimension(resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = itemHeight();
        float center = getHeight() / 2f;
        canvas.drawLine(0, center - h / 2, getWidth(), center - h / 2, linePaint);
        canvas.drawLine(0, center + h / 2, getWidth(), center + h / 2, linePaint);
        int half = visibleCount / 2 + 1;
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        for (int k = -half; k <= half; k++) {
            int index = indexAt(k);
            if (index < 0) continue;
            float y = center + k * h - offset;
            textPaint.setColor(Math.abs(y - center) < h / 2 ? 0xFF313131 : 0xFFAFAFAF);
            canvas.drawText(items.get(index), getWidth() / 2f, y - (fm.ascent + fm.descent) / 2, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (items.isEmpty()) return super.onTouchEvent(event);
        float h = itemHeight();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = event.getY();
                downSelected = selected;
                moved = false;
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(event.getY() - downY) > touchSlop) moved = true;
                offset += lastY - event.getY();
                lastY = event.getY();
                while (offset > h / 2 && indexAt(1) >= 0) {
                    selected = indexAt(1);
                    offset -= h;
                }
                while (offset < -h / 2 && indexAt(-1) >= 0) {
                    selected = indexAt(-1);
                    offset += h;
                }
                if ((offset > 0 && indexAt(1) < 0) || (offset < 0 && indexAt(-1) < 0)) offset = 0;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!moved && event.getActionMasked() == MotionEvent.ACTION_UP) {
                    int index = indexAt(Math.round((event.getY() - getHeight() / 2f) / h));
                    if (index >= 0) selected = index;
                    performClick();
                }
                offset = 0;
                invalidate();
                if (selected != downSelected) onItemChanged(downSelected, selected);
                return true;
        }
        return super.onTouchEvent(event);
    }
}
