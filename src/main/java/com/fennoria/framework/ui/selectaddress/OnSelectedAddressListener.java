/*
 * Receives the confirmed province, city and region IDs and names.
 */
package com.fennoria.framework.ui.selectaddress;

public interface OnSelectedAddressListener {
	void selectedAddress( Long provinceId, Long cityId, Long regionId, String provinceName, String cityName, String regionName );
}
