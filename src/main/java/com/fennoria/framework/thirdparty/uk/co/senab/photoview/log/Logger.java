package com.fennoria.framework.thirdparty.uk.co.senab.photoview.log;

/**
 * Same method shapes as android.util.Log: each level with and without a Throwable, returning int.
 */
public interface Logger {

	public int v(String tag, String message);

	public int v(String tag, String message, Throwable throwable);

	public int d(String tag, String message);

	public int d(String tag, String message, Throwable throwable);

	public int i(String tag, String message);

	public int i(String tag, String message, Throwable throwable);

	public int w(String tag, String message);

	public int w(String tag, String message, Throwable throwable);

	public int e(String tag, String message);

	public int e(String tag, String message, Throwable throwable);
}
