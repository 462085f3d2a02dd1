/*
 * Callback that receives a position as longitude, latitude and an address string.
 */
package com.fennoria.framework.map;

public interface MapListener {
	public void GetSelfLocationResult(double longitude, double latitude, String strAddress);
}
