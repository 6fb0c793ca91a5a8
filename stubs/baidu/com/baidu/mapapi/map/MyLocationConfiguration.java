// Stand-in for the Baidu Map SDK's com.baidu.mapapi.map.MyLocationConfiguration.
package com.baidu.mapapi.map;

public class MyLocationConfiguration {
    /**
     * This stub offers only FOLLOWING, while the Baidu SDK's LocationMode also has NORMAL and
     * COMPASS.
     */
    public enum LocationMode {
        FOLLOWING
    }

    public final LocationMode locationMode;
    public final boolean enableDirection;
    public final BitmapDescriptor customMarker;

    public MyLocationConfiguration(LocationMode mode, boolean enableDirection, BitmapDescriptor customMarker) {
        this.locationMode = mode;
        this.enableDirection = enableDirection;
        this.customMarker = customMarker;
    }
}
