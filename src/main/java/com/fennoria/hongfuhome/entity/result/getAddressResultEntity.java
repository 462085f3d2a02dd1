/*
 * Holds the region a location falls in, as a region name and a region ID, both kept as text and
 * null until set.
 */
package com.fennoria.hongfuhome.entity.result;

/**
 * 定位所在区域
 */
public class getAddressResultEntity {

    private String regionName;
    private String regionID;

    public String getRegionName() {
        return regionName;
    }

    public void setRegionName(String regionName) {
        this.regionName = regionName;
    }

    public String getRegionID() {
        return regionID;
    }

    public void setRegionID(String regionID) {
        this.regionID = regionID;
    }
}
