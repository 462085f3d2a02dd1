/*
 * Static helpers for splitting strings and capitalising the first letter, reflective no-argument
 * calls, reading asset text, screen metrics, and dip-to-pixel conversion.
 */
package com.fennoria.framework.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * 通用工具
 */
public class Util {

	/**
	 * 按正则拆分字符串，取第index段（负数从末尾数起，-1为最后一段）
	 */
	public static String getIndexStringFromArrayString(String str, String regex, int index) {
		String[] parts = str.split(regex);
		// Example: "a/b/c" split on "/" gives three parts, so index -1 reads parts[3-1], which is
		// "c", and index 1 reads "b". split drops trailing empty parts, so "a/b/" has only two. An
		// index outside the parts throws ArrayIndexOutOfBoundsException.
		return index < 0 ? parts[parts.length + index] : parts[index];
	}

	/**
	 * 首字母大写（upper为true）或小写
	 */
	public static String captureName(String name, boolean upper) {
		if (name == null || name.isEmpty()) {
			// null and "" are returned unchanged.
			return name;
		}
		String first = name.substring(0, 1);
		return (upper ? first.toUpperCase() : first.toLowerCase()) + name.substring(1);
	}

	/**
	 * 反射调用target的无参方法
	 * @return 方法返回值，调用失败时为null
	 */
	public static Object invoteFunc(String className, String methodName, Object target) {
		try {
			// getMethod finds only public methods, inherited ones included. Any failure, including
			// an exception thrown inside the method, returns null, so null cannot be told apart
			// from a method that returns null.
			return Class.forName(className).getMethod(methodName).invoke(target);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 读取assets下文件的文本内容（UTF-8）
	 * @return 文件内容，读取失败时为""
	 */
	public static String getFromAssets(Context context, String fileName) {
		try {
			InputStream in = context.getAssets().open(fileName);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			in.close();
			// All bytes are collected before decoding, so a multi-byte UTF-8 character that spans
			// two 4096-byte reads still decodes correctly.
			return out.toString("UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * 屏幕宽（像素）
	 */
	public static int getScreenWidth(Context context) {
		return getMetrics(context).widthPixels;
	}

	/**
	 * 屏幕高（像素）
	 */
	public static int getScreenHeight(Context context) {
		return getMetrics(context).heightPixels;
	}

	/**
	 * dip转px
	 */
	public static int dip2px(Context context, int dip) {
		// Adding 0.5 rounds to the nearest pixel: 3dip at density 1.5 is 4.5, which becomes 5.0
		// and then 5.
		return (int) (dip * getMetrics(context).density + 0.5f);
	}

	/**
	 * 给TextView设置左侧图片，宽高单位为dip
	 */
	public static void setTextViewDrawbleLeft(Context context, int drawableId, TextView textView, int width, int height) {
		Drawable drawable = context.getResources().getDrawable(drawableId);
		// setCompoundDrawables draws at the drawable's own bounds, so the bounds are set first,
		// converted from dip.
		drawable.setBounds(0, 0, dip2px(context, width), dip2px(context, height));
		textView.setCompoundDrawables(drawable, null, null, null);
	}

	private static DisplayMetrics getMetrics(Context context) {
		return context.getResources().getDisplayMetrics();
	}
}
