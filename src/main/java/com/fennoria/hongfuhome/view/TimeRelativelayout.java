/*
 * Displays a day, hour, minute and second countdown that ticks every 100 ms on the view's own
 * message queue. setTimes loads the starting values, and each run call subtracts a tenth of a
 * second with borrowing and redraws the four text fields with two-digit padding. It then either
 * reposts itself after 100 ms or, once hours, minutes and seconds are zero and days are zero or
 * less, writes a finish marker and posts an EventBus event. Nothing here schedules the first run,
 * so a caller has to post or call it.
 */
package com.fennoria.hongfuhome.view;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennoria.hongfuhome.R;
import com.fennoria.hongfuhome.utils.SharedPreferencesUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * 自定义RelativeLayout
 */
public class TimeRelativelayout extends RelativeLayout implements Runnable {
    private TextView tv_day, tv_hour, tv_minute, tv_second;
    private Paint paint;
    /**
     * The array as passed to setTimes. Ticks change only the long fields below, so getTimes keeps
     * returning the starting values.
     */
    private int[] arrayTimes;
    /**
     * Working countdown state; millisecond steps by 100 and wraps from below zero to 900.
     */
    private long day, hour, minute, second, millisecond;
    private boolean isRun = false;

    public TimeRelativelayout(Context context) {
        super(context);
        initView(context);
    }

    public TimeRelativelayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public TimeRelativelayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);

    }


    private void initView(Context context) {
        View.inflate(context, R.layout.time_relativelayout, this);
        tv_day = (TextView)findViewById(R.id.tv_day);
        tv_hour = (TextView)findViewById(R.id.tv_hour);
        tv_minute = (TextView)findViewById(R.id.tv_minute);
        tv_second = (TextView)findViewById(R.id.tv_second);
        paint = new Paint();
    }

    public boolean isRun() {
        return isRun;
    }

    public void setRun(boolean run) {
        isRun = run;
    }

    public int[] getTimes() {
        return arrayTimes;
    }

    /**
     * 传入 天时分秒 总毫秒数数组
     *
     * @param arrayTimes
     */
    public void setTimes(int[] arrayTimes) {
        // Needs at least five elements, in the order day, hour, minute, second, millisecond; a
        // shorter array throws ArrayIndexOutOfBoundsException.
        this.arrayTimes = arrayTimes;
        day = arrayTimes[0];
        hour = arrayTimes[1];
        minute = arrayTimes[2];
        second = arrayTimes[3];
        millisecond = arrayTimes[4];
    }

    /*计算时间自减*/
    private void computeTime() {
        // Each unit borrows one from the next larger only when it goes negative. From day 0, hour
        // 0, minute 1, second 0, millisecond 0: millisecond goes to -100 and wraps to 900, second
        // goes to -1 and wraps to 59, and minute drops to 0 with hour untouched.
        millisecond -= 100;
        if (millisecond < 0) {
            millisecond = 900;
            second--;
            if (second < 0) {
                second = 59;
                minute--;
                if (minute < 0) {
                    minute = 59;
                    hour--;
                    if (hour < 0) {
                        hour = 23;
                        day--;
                    }
                }

            }
        }
    }

    @Override
    public void run() {
        // Becomes true on the first tick; it becomes false again only through setRun.
        isRun = true;
        computeTime();
        // Values under 10 get a leading zero, so 7 shows as 07; larger values are shown in full.
        String strDay = day >= 10 ? day + "" : "0" + day;
        String strHour = hour >= 10 ? hour + "" : "0" + hour;

        String strMinute = minute >= 10 ? minute + "" : "0" + minute;
        String strSecond = second >= 10 ? second + "" : "0" + second;
        tv_day.setText(strDay + "");
        tv_hour.setText(strHour + "");
        tv_minute.setText(strMinute + "");
        tv_second.setText(strSecond + "");

        // Checked after the decrement and ignoring millisecond, so the countdown ends as soon as
        // second reaches 0. Starting from second 1 and millisecond 0, that happens on the very
        // first tick.
        if (day <= 0 && hour == 0 && minute == 0 && second == 0) {
            //倒计时结束，通过EventBus通知
            SharedPreferencesUtil.putString(getContext(), "count_down", "type", "count_down_finish");
            EventBus.getDefault().post(new String());
        } else {
            // Re-queues this same Runnable on the view, and the chain continues until the finish
            // branch skips this call.
            postDelayed(this, 100);
        }
    }


}
