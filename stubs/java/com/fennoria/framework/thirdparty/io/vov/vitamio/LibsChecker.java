/*
 * Stand-in for the Vitamio library check. The video engine (a native renderer) is not part of
 * this build, so there are no native libraries to look for: the check always passes and lets a
 * video screen start.
 */
package com.fennoria.framework.thirdparty.io.vov.vitamio;

import android.app.Activity;

public class LibsChecker {

	/**
	 * @return true: the screen may go on
	 */
	public static boolean checkVitamioLibs(Activity ctx) {
		return true;
	}
}
