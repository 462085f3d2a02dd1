/*
 * Opens a DatePickerDialog preset to a yyyy-MM-dd string and calls the given listener when a date
 * is chosen.
 */
package com.fennoria.framework.utils;

import android.app.DatePickerDialog;
import android.content.Context;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class DateTimeUtil 
{

    public static void showDateSelector(Context context,String date,DatePickerDialog.OnDateSetListener dateSetListener)
    {
        Calendar mCalendar = Calendar.getInstance();
        try 
        {
            mCalendar.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(date));
        } catch (ParseException e) {
            e.printStackTrace();
            // An unparseable string prints the error and shows no dialog.
            return;
        }
        // Calendar months are zero-based, which is what DatePickerDialog expects.
        DatePickerDialog dpd = new DatePickerDialog(context,dateSetListener,mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH), mCalendar.get(Calendar.DAY_OF_MONTH));
        dpd.show();


    }




}
