/*
 * Global string constants plus a string write and read on a named SharedPreferences file.
 */
package com.fennoria.framework.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 全局常量
 *
 */
public class Constant {

	public static String aPKALLLENGTH = "APKALLLENGTH";
	public static  String SHAREFILENAME;
	
	
	public static boolean saveStrPreference(Context context,String filename,String key,String value){
		
		SharedPreferences sp = context.getSharedPreferences(filename, Context.MODE_APPEND);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(key, value);
		// commit writes synchronously and returns whether it succeeded.
		return editor.commit();

	}
	
	/**
	 * 如果存在key,则获取其值；否则返回SHAREFILENAME
	 * 
	 * @param context
	 * @param filename
	 * @param key
	 * @param value
	 * @return
	 */
	public static String getStrPreference(Context context,String filename,String key,String value){
		
		SharedPreferences sp = context.getSharedPreferences(filename, Context.MODE_PRIVATE);
		// value acts as the default only when the key exists; a missing key yields SHAREFILENAME,
		// which stays null until something assigns it.
		if(sp.contains(key)){
			value = sp.getString(key, value);
		}else {
			value = SHAREFILENAME;
		}
		return value;
	
	}

}
