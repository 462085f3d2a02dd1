/*
 * Stand-in for Vitamio's io.vov.vitamio.utils.StringUtils (the Vitamio video library is not part
 * of this build): only join, the one member the code calls.
 */
package com.fennoria.framework.thirdparty.io.vov.vitamio.utils;

public class StringUtils {

	/**
	 * The elements joined with the separator: {"a", "b"} and "," give "a,b"; an empty array gives "".
	 */
	public static String join(Object[] elements, CharSequence separator) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < elements.length; i++) {
			if (i > 0)
				sb.append(separator);
			sb.append(elements[i]);
		}
		return sb.toString();
	}
}
