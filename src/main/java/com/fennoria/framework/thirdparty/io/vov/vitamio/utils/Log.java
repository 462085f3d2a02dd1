package com.fennoria.framework.thirdparty.io.vov.vitamio.utils;

import java.util.IllegalFormatException;

public class Log
{
  public static final String TAG = "Vitamio[" + "Player" + "]";

  /**
   * msg is a format string. If it is invalid or args are missing, the error and the raw msg are logged instead.
   */
  public static void i(String msg, Object... args) {
    try { 
    	android.util.Log.i(TAG, String.format(msg, args)); 
    } catch (IllegalFormatException ae) { 
    	android.util.Log.e(TAG, "vitamio.Log", ae); android.util.Log.i(TAG, msg); 
    }
  }

  public static void d(String msg, Object... args) { 
	  try { 
		  android.util.Log.d(TAG, String.format(msg, args)); 
	  } catch (IllegalFormatException ae) { 
		  android.util.Log.e(TAG, "vitamio.Log", ae); android.util.Log.d(TAG, msg); 
	  }
  }

  public static void e(String msg, Object... args) {
    try { 
    	android.util.Log.e(TAG, String.format(msg, args)); 
    } catch (IllegalFormatException ae) { 
    	android.util.Log.e(TAG, "vitamio.Log", ae); android.util.Log.e(TAG, msg); 
    }
  }

  /**
   * Overload chosen for a Throwable argument. msg is not formatted, so '%' is logged as is.
   */
  public static void e(String msg, Throwable e) { 
	  android.util.Log.e(TAG, msg, e); 
  }
}
