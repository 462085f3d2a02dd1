/*
 * Sizes itself from the ring width and draws every arc on one centred square oval with a single
 * reused stroke paint, changing only its colour from arc to arc.
 */
package com.fennoria.hongfuhome.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import java.util.ArrayList;

/**
 * A ring split into arcs: each fraction in the list (they add up to 1) is drawn in the colour of
 * the same index, clockwise from the top. With no share at all, the ring is drawn grey.
 */
public class CustomCircle extends View {
    private final ArrayList<Float> percentList;
    private final int[] colorArray;
    private final int ringWidth;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    public CustomCircle(Context context, ArrayList<Float> percentList, int[] colorArray, int ringWidth) {
        super(context);
        this.percentList = percentList;
        this.colorArray = colorArray;
        this.ringWidth = ringWidth;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(ringWidth);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for five ring widths, shrunk to the width on offer when that width is bounded:
        // ringWidth 20 asks for 100, and an 80-pixel limit gives 80.
        int size = ringWidth * 5;
        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            size = Math.min(size, MeasureSpec.getSize(widthMeasureSpec));
        }
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The stroke is centred on the oval, so the diameter gives up one ring width to keep both
        // halves of the stroke inside the view. A 100x100 view with ringWidth 20 gets diameter 80
        // at left 10, and the stroke covers 0 to 100.
        float diameter = Math.min(getWidth(), getHeight()) - ringWidth;
        float left = (getWidth() - diameter) / 2f, top = (getHeight() - diameter) / 2f;
        oval.set(left, top, left + diameter, top + diameter);
        float total = 0;
        for (Float percent : percentList) {
            total += percent;
        }
        // An empty list, or shares that sum to zero or less, get the full grey circle instead.
        if (total <= 0) {
            paint.setColor(Color.parseColor("#dddddd"));
            canvas.drawArc(oval, 0, 360, false, paint);
            return;
        }
        // -90 degrees is twelve o'clock and canvas angles grow clockwise, so a first share of 0.25
        // sweeps 90 degrees, to three o'clock.
        float startAngle = -90;
        // Stops at the shorter of the two lists, so a share with no colour is not drawn.
        for (int i = 0; i < percentList.size() && i < colorArray.length; i++) {
            float sweep = percentList.get(i) * 360;
            paint.setColor(colorArray[i]);
            canvas.drawArc(oval, startAngle, sweep, false, paint);
            startAngle += sweep;
        }
    }
}
