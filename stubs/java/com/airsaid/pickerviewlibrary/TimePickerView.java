// Stand-in for com.airsaid.pickerviewlibrary.TimePickerView (not the real library, which no
// registry serves): a small working replacement with only the members this app calls. A bottom
// dialog with year, month and day wheels (days follow the chosen month); "submit" reports the
// chosen date.
package com.airsaid.pickerviewlibrary;

import android.content.Context;

import com.weigan.loopview.OnItemSelectedListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class TimePickerView extends BasePickerView {

    public enum Type {
        YEAR_MONTH_DAY
    }

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date);
    }

    private final Wheel yearWheel, monthWheel, dayWheel;
    private int startYear = 1900, endYear = 2100;
    private OnTimeSelectListener listener;

    public TimePickerView(Context context, Type type) {
        super(context);
        yearWheel = addWheel();
        monthWheel = addWheel();
        dayWheel = addWheel();
        OnItemSelectedListener refreshDays = new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                fillDays(dayWheel.getSelectedItem());
            }
        };
        yearWheel.setListener(refreshDays);
        monthWheel.setListener(refreshDays);
        List<String> months = new ArrayList<>();
        for (int m = 1; m <= 12; m++) months.add(m + "月");
        monthWheel.setItems(months);
        fillYears();
        fillDays(0);
    }

    public void setRange(int startYear, int endYear) {
        this.startYear = startYear;
        this.endYear = endYear;
        fillYears();
        fillDays(0);
    }

    public void setTime(Date date) {
        Calendar c = Calendar.getInstance();
        if (date != null) c.setTime(date);
        int year = Math.max(startYear, Math.min(endYear, c.get(Calendar.YEAR)));
        yearWheel.select(year - startYear);
        monthWheel.select(c.get(Calendar.MONTH));
        fillDays(c.get(Calendar.DAY_OF_MONTH) - 1);
    }

    public void setCyclic(boolean cyclic) {
        yearWheel.setCyclic(cyclic);
        monthWheel.setCyclic(cyclic);
        dayWheel.setCyclic(cyclic);
    }

    /** Accepted; the scale of the original's size value is not known here, so the wheels keep their own readable size. */
    public void setTextSize(float size) {
    }

    public void setOnTimeSelectListener(OnTimeSelectListener l) {
        listener = l;
    }

    private void fillYears() {
        List<String> years = new ArrayList<>();
        for (int y = startYear; y <= endYear; y++) years.add(y + "年");
        yearWheel.setItems(years);
    }

    /** Shows the days of the chosen month and selects the given day index (kept within the month). */
    private void fillDays(int dayIndex) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(startYear + yearWheel.getSelectedItem(), monthWheel.getSelectedItem(), 1);
        int days = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        List<String> list = new ArrayList<>();
        for (int d = 1; d <= days; d++) list.add(d + "日");
        dayWheel.setItems(list);
        dayWheel.select(Math.min(Math.max(dayIndex, 0), days - 1));
    }

    @Override
    void onSubmit() {
        if (listener == null) return;
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(startYear + yearWheel.getSelectedItem(), monthWheel.getSelectedItem(), dayWheel.getSelectedItem() + 1);
        listener.onTimeSelect(c.getTime());
    }
}
