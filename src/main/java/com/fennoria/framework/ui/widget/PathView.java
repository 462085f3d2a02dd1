/*
 * Draws a grid of horizontal and vertical lines with axis labels, fills grid cells that the caller
 * registers, and reports taps on those cells. addRectxy records a cell by column, row, colour and
 * tag. On each onDraw, calculateLeft measures the margins and spacing, pixel rectangles are
 * rebuilt from the recorded cells, and lines, labels and cells are drawn. A touch down is matched
 * against the same cell geometry in isInRect, and the cell's tag goes to OnDownActionListener.
 * xString must be set before the first draw.
 */
package com.fennoria.framework.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

public class PathView extends View {
    public static final int DAY_WEEK = 0;
    public static final int DAY_MONTH = 1;
    public static final int WEEK_MONTH = 2;
    public static final int MONTH_YEAR = 3;
    /**
     * X positions of every vertical line except the first, refilled on each draw; with yLineCount
     * 7 it holds 6 values.
     */
    public ArrayList < Float > xPoint = new ArrayList < Float > ();
    public int defaultType = DAY_WEEK;
    private float xMaxValue;//x 轴最大值
    private float yMaxValue;//y 轴最大值
    private Paint textPaint;
    private Paint paintLine;
    private Paint paintPoint;
    private float left;
    private float bottom;
    private int[] data;//数据
    /**
     * Row height: the spacing of the horizontal lines and the height of a cell.
     */
    private float xInterval;//x 轴间距
    /**
     * Column width: the spacing of the vertical lines and the width of a cell.
     */
    private float yInterval;//y轴间距
    private String xString;
    private String yString;
    /**
     * One more horizontal line is drawn than this count.
     */
    private int xLineCount = 7;
    private int yLineCount = 7;
    private OnDownActionListener mDown = null;
    private float circleT = 10;//点的半径
    private Paint linkPaint;//连线的画笔

    public PathView(Context context) {
        super(context);
        init(context);

    }

    public PathView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);

    }

    public PathView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);

    }

    public void setType(int type) {
        defaultType = type;
    }

    private Paint rectPaint;

    /**
     * 初始化
     * @param context
     */
    private void init(Context context) {
        mRectList = new ArrayList < Rect > ();
        mRectXYs = new ArrayList < RectXY > ();
        paintLine = new Paint();
        paintLine.setAntiAlias(true);
        paintLine.setColor(Color.GRAY);
        paintLine.setFakeBoldText(true);
        paintLine.setStrokeWidth(1.5f);

        paintPoint = new Paint();
        paintPoint.setStyle(Paint.Style.STROKE);
        paintLine.setAntiAlias(true);
        paintPoint.setColor(Color.BLACK);
        paintPoint.setFakeBoldText(true);
        paintPoint.setStrokeWidth(1f);

        textPaint = new Paint();
        textPaint.setColor(Color.GRAY);
        textPaint.setFakeBoldText(true);
        textPaint.setTextSize(30f);

        linkPaint = new Paint();
        linkPaint.setColor(Color.RED);
        linkPaint.setFakeBoldText(true);
        linkPaint.setTextSize(25f);

        rectPaint = new Paint();
        rectPaint.setAntiAlias(true);

        paintPoint.setStyle(Paint.Style.STROKE);
    }

    public void setTextSize(int textSize) {
        textPaint.setTextSize(textSize);
    }

    /**
     * 设置数据并刷新
     * @param x
     */
    public void setDate(int[] x) {
        invalidate();
    }

    /**
     * 刷新
     */
    public void refreashView() {
        invalidate();
    }

    /**
     * 查找包含该点的矩形
     * @param x 触摸点 x 坐标
     * @param y 触摸点 y 坐标
     * @return 包含该点的矩形，没有则返回 null
     */
    private RectXY isInRect(int x, int y) {
        for (int i = 0; i < mRectXYs.size(); i++) {
            RectXY tmpxy = mRectXYs.get(i);
            // Column index times column width, offset by the left margin plus 5 pixels, gives the
            // cell's horizontal span. Bounds are inclusive, so a touch on a shared edge goes to
            // the cell added first.
            if (tmpxy.x * yInterval + left + 5 <= x && (tmpxy.x + 1) * yInterval + left + 5 >= x) {

                // Rows start at y 0, so row 0 lies above the first horizontal line.
                if (tmpxy.y * xInterval <= y && (tmpxy.y + 1) * xInterval >= y) {
                    return tmpxy;
                }
            }

        }
        return null;
    }

    /**
     * Example: with left 30, yInterval 100 and xInterval 100, cell (2, 3) gives left 235, top 300,
     * right 335 and bottom 400.
     */
    public Rect calcRect(int x, int y) {
        Rect tmpRect = new Rect((int)(x * yInterval + left + 5),
            (int)(y * xInterval),
            (int)((x + 1) * yInterval + left + 5),
            (int)((y + 1) * xInterval));
        return tmpRect;
    }

    /**
     * Only records the cell; its rectangle is computed and painted on the next draw, for example
     * after refreashView.
     */
    public void addRectxy(int x, int y, int color, Object tag) {
        RectXY tmpRectXY = new RectXY();
        tmpRectXY.x = x;
        tmpRectXY.y = y;
        tmpRectXY.color = color;
        tmpRectXY.tag = tag;
        mRectXYs.add(tmpRectXY);
    }

    private void addRect(RectXY rXy) {
        Rect tmpRect = calcRect(rXy.x, rXy.y);
        mRectList.add(tmpRect);
    }

    public void drawButtonInRect(Context context, View.OnClickListener listener, int x, int y, Object tag, int color) {
        rectPaint.setColor(color);
        // Uses the canvas kept from the latest onDraw; before the first draw nothing is painted.
        if (mCanvas == null) {
            return;
        }
        mCanvas.drawRect(calcRect(x, y), rectPaint);

    }

    public void drawButtonInRect(Context context, Canvas canvas, View.OnClickListener listener, Rect rect, Object tag, int color) {
        rectPaint.setColor(color);
        canvas.drawRect(rect, rectPaint);
    }

    public void drawAllRect(Canvas canvas) {
        // mRectList is rebuilt from mRectXYs in the same order each frame, so index i pairs a
        // rectangle with its cell's colour.
        for (int i = 0; i < mRectList.size(); i++) {
            drawButtonInRect(this.getContext(), canvas, null, mRectList.get(i), null, mRectXYs.get(i).color);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result = false;
        int action = event.getAction();
        // Down events are always consumed, hit or not, so the view keeps receiving the gesture;
        // the callback fires only for a hit with a listener set.
        if (action == MotionEvent.ACTION_DOWN) {
            int x = (int) event.getX();
            int y = (int) event.getY();
            RectXY tmpRectXY = isInRect(x, y);
            if (tmpRectXY != null && mDown != null) {
                mDown.OnDown(tmpRectXY.tag);
            }
            result = true;
        } else {
            result = super.onTouchEvent(event);
        }
        return result;
    }

    public void setOnDownActionListener(OnDownActionListener down) {
        this.mDown = down;
    }

    /**
     * 计算左侧边距、底部文字高度及坐标间距
     */
    public void calculateLeft() {
        // The left margin is the width of the first character of xString and only grows; an empty
        // xString makes substring throw.
        String tmpString = xString.substring(0, 1);
        float tempLeft = textPaint.measureText(tmpString);
        if (tempLeft > left) {
            left = tempLeft;
        }
        // The bottom band is one line of text high, from ascent to descent.
        bottom = textPaint.getFontMetrics().descent - textPaint.getFontMetrics().ascent;

        if (xMaxValue == 0) {
            xMaxValue = getWidth() - left;

        }
        // Spacing is computed only while zero, so values from the first draw stay even if the view
        // is resized. Example: height 850, bottom 50 and xLineCount 7 give 800 / 8 = 100.
        if (this.xInterval == 0) {
            xInterval = (getHeight() - bottom) / (xLineCount + 1);
        }
        if (this.yMaxValue == 0) {
            yMaxValue = getHeight() - bottom;
        }
        if (this.yInterval == 0) {
            // Example: width 730, left 30 and yLineCount 7 give 700 / 7 = 100.
            yInterval = (getWidth() - left) / yLineCount;
        }
    }

    /**
     * 设置X最大值
     * @param maxValue
     * @param count
     */
    public void setMaxX(int maxValue, int count) {
        // Integer division: maxValue 60 and count 10 give 60 / 10 + 1 = 7 lines; count 0 throws
        // ArithmeticException.
        xLineCount = maxValue / count + 1;
        xMaxValue = maxValue;

    }

    public void setMaxY(int maxValue, int count) {
        yLineCount = maxValue / count + 1;
        yMaxValue = maxValue;

    }

    public void setXCount(int maxValue, int count) {
        xLineCount = count;
        xMaxValue = maxValue;
    }

    public void setYCount(int maxValue, int count) {
        yLineCount = count;
        yMaxValue = maxValue;
    }

    /**
     * @param canvas  画布
     * @param text    文字
     * @param x       x 轴
     * @param y       y 轴
     * @param paint   画笔
     * @param degrees 旋转角度
     */
    private void drawText(Canvas canvas, String text, float x, float y, Paint paint, float degrees) {
        if (degrees != 0) {
            // 画布的旋转效果
            canvas.rotate(degrees, x, y);
        }
        // 绘制内容,因为canvas画布执行过旋转效果，所以绘制的东西都是按照旋转效果执行的
        canvas.drawText(text, x, y, paint);

        if (degrees != 0) {
            // 旋转回原来的角度
            canvas.rotate(-degrees, x, y);
        }

    }

    private void drawFrame(Canvas canvas) {
        calculateLeft();
        // Clears the pixel rectangles so each draw recomputes them from the recorded cells with
        // the current spacing.
        mRectList.removeAll(mRectList);
        for (int i = 0; i < mRectXYs.size(); i++) {
            addRect(mRectXYs.get(i));
        }

        float startY = 0;
        for (int i = 0; i <= xLineCount; i++) {
            // Lines run from y = xInterval to (xLineCount + 1) * xInterval, which equals height
            // minus bottom when the spacing came from calculateLeft.
            startY = i * (xInterval) + (xInterval);
            canvas.drawLine(left + 5, startY, getWidth(), startY, paintLine);
            canvas.drawCircle(left + 5, startY, circleT, paintPoint);
            Log.e("TTT", "" + (left + startY));
        }
        textPaint.setTextAlign(Paint.Align.CENTER);
        // Rotated by -90 degrees around (left, half height), the label reads bottom to top along
        // the left side, centred on that point.
        drawText(canvas, xString, left, getHeight() / 2, textPaint, -90);
        float tmpStartX = 0;

        xPoint.clear();
        for (int i = 0; i < yLineCount; i++) {
            tmpStartX = (i) * (yInterval) + left + 5;
            canvas.drawLine(tmpStartX, bottom, tmpStartX,
                    getHeight() - bottom, paintLine);
            textPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawCircle(tmpStartX, getHeight() - bottom, circleT, paintPoint);
            // The first vertical line sits on the left axis and is left out of xPoint.
            if (i != 0) {
                xPoint.add(tmpStartX);
            }

        }
        // Centred horizontally, with its baseline on the view's bottom edge.
        drawText(canvas, yString, getWidth() / 2, getHeight(), textPaint, 0);
        drawAllRect(canvas);
    }

    Canvas mCanvas = null;

    @Override
    protected void onDraw(Canvas canvas) {
        // Kept for drawButtonInRect(Context, ...), which has no canvas argument.
        mCanvas = canvas;

        drawFrame(canvas);

        drawAllRect(canvas);
        super.onDraw(canvas);
    }

    /**
     * 定义一个回调接口
     *
     */
    public interface OnDownActionListener {
        void OnDown(Object obj);
    }

    ArrayList < Rect > mRectList = null;

    ArrayList < RectXY > mRectXYs = null;

    private class RectXY {
        int x, y, color;
        Object tag;
    }

    public String getxString() {
        return xString;
    }

    public void setxString(String xString) {
        this.xString = xString;
    }

    public String getyString() {
        return yString;
    }

    public void setyString(String yString) {
        this.yString = yString;
    }
}
