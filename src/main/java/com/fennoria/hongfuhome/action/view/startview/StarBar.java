/*
 * Draws five 14dp stars 3dp apart. Each star is painted grey, then amber clipped to the part of
 * starMark that falls on it. One Path is rebuilt for each star during onDraw. starMark changes
 * only through setStarMark, from callers and from touch alike, so the mark stays between 0 and 5
 * and every change redraws.
 */
package com.fennoria.hongfuhome.action.view.startview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Five stars showing a mark from 0 to 5; a fraction fills part of a star. When clickable, a touch
 * sets the mark to the star under the finger.
 */
public class StarBar extends View {
    private static final int STAR_COUNT = 5;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path starPath = new Path();
    private final int starSize;
    private final int starSpacing;
    private float starMark;
    private boolean mClickable = true;

    public StarBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        // 14dp and 3dp rounded to pixels. At density 3.0 that is 42 px and 9 px.
        starSize = (int) (14 * density + 0.5f);
        starSpacing = (int) (3 * density + 0.5f);
    }

    public void setStarMark(float mark) {
        // Clamps to 0..5, so -1 becomes 0 and 7 becomes 5.
        starMark = Math.max(0, Math.min(STAR_COUNT, mark));
        invalidate();
    }

    public void setmClickable(boolean clickable) {
        mClickable = clickable;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Five stars and four gaps. At density 1.0 that is 5*14 + 4*3 = 82 px, plus padding.
        int width = getPaddingLeft() + getPaddingRight() + STAR_COUNT * starSize + (STAR_COUNT - 1) * starSpacing;
        int height = getPaddingTop() + getPaddingBottom() + starSize;
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (int i = 0; i < STAR_COUNT; i++) {
            float left = getPaddingLeft() + i * (starSize + starSpacing);
            float top = getPaddingTop();
            buildStar(left, top);
            paint.setColor(Color.parseColor("#dddddd"));
            canvas.drawPath(starPath, paint);
            // The filled share of this star. With mark 3.5, stars 0 to 2 get 1, star 3 gets 0.5
            // and star 4 gets 0.
            float fill = Math.max(0, Math.min(1, starMark - i));
            if (fill > 0) {
                canvas.save();
                // Clipping to the left part of the star's box limits the amber fill to that
                // fraction. save and restore keep the clip from reaching the next star.
                canvas.clipRect(left, top, left + starSize * fill, top + starSize);
                paint.setColor(Color.parseColor("#ffb400"));
                canvas.drawPath(starPath, paint);
                canvas.restore();
            }
        }
    }

    private void buildStar(float left, float top) {
        float r = starSize / 2f;
        float cx = left + r, cy = top + r;
        starPath.reset();
        // Ten points 36 degrees apart, starting straight up at -90 degrees, alternate between the
        // outer radius and 0.4 of it. This gives five tips and five inner corners.
        for (int k = 0; k < 10; k++) {
            float radius = k % 2 == 0 ? r : r * 0.4f;
            double angle = Math.PI / 5 * k - Math.PI / 2;
            float x = cx + (float) (radius * Math.cos(angle));
            float y = cy + (float) (radius * Math.sin(angle));
            if (k == 0) {
                starPath.moveTo(x, y);
            } else {
                starPath.lineTo(x, y);
            }
        }
        starPath.close();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mClickable) {
            return super.onTouchEvent(event);
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
            float x = event.getX() - getPaddingLeft();
            // The star index is rounded up. With 17 px per star plus gap, x = 20 gives ceil(1.18)
            // = 2. A touch at or left of the padding gives 0, and anything past the last star is
            // clamped to 5.
            setStarMark((float) Math.ceil(x / (starSize + starSpacing)));
        }
        // Consuming DOWN is what brings the following MOVE events to this view, so dragging keeps
        // updating the mark.
        return true;
    }
}
