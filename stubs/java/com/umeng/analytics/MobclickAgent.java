/*
 * Stand-in for Umeng analytics' MobclickAgent (not the real library). The served jar
 * (com.umeng.umsdk:analytics 8.0.0) fails bytecode verification under Robolectric and needs
 * Umeng's common AAR, so the screens' session calls land here: no statistics are sent anywhere.
 */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

	/** A screen came to the front. */
	public static void onResume(Context context) {
	}

	/** A screen left the front. */
	public static void onPause(Context context) {
	}
}
