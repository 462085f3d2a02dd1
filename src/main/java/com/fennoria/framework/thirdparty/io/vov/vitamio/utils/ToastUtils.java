/*
 * Shows toast messages in three ways: a plain one, a centered one with a restyled background, and
 * one whose duration is passed through unchanged.
 */
package com.fennoria.framework.thirdparty.io.vov.vitamio.utils;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.fennoria.framework.utils.MResource;

public class ToastUtils {

    public static void show(Context context, int delay, String message) {
    	int value = Toast.LENGTH_LONG;
    	// A delay of 1 selects the short duration; 0, 2 or any other value gives the long one.
    	if (delay == 1) {
    		value = Toast.LENGTH_SHORT;
    	}
        Toast toast = Toast.makeText(context, message, value);
        toast.show();
    }
    
    /**
     * 自定义toast
     * @param context
     * @param message
     */
    public static void customViewShow(Context context,int delay,String message){
    	int value = Toast.LENGTH_LONG;
    	if (delay == 1) {
    		value = Toast.LENGTH_SHORT;
    	}
    	Toast toast=Toast.makeText(context, message, value);
    	// Centers the toast, then offsets it 30 px right and 30 px down.
    	toast.setGravity(Gravity.CENTER, 30, 30);
    	// Styles the default toast view only when it is a LinearLayout.
    	if (toast.getView() instanceof LinearLayout) {
    		LinearLayout toastView=(LinearLayout)toast.getView();
    		// The background is the color resource named "black", looked up by name through
    		// MResource.
    		toastView.setBackgroundResource(MResource.getIdByName(context, "color", "black"));
    	}
        toast.show();
    }
    
    /**
     * 按指定时长显示toast
     * @param context
     * @param delay
     * @param message
     */
    public static void customShow(Context context,int delay,String message){
    	// delay is used directly as the Toast duration, so it has to be one of the Toast length
    	// constants.
    	Toast toast=Toast.makeText(context, message, delay);
    	toast.show();
    }
    
    /**
     * Always uses the short duration.
     */
    public static void showShort(Context context, String message) {
    	Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
