// Stand-in for the Baidu LBS SDK's com.baidu.mapapi.model.LatLng (a latitude/longitude pair).
package com.baidu.mapapi.model;

public class LatLng {
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    // PoiListAdapter splits this text on "," and cuts the "latitude: " / "longitude: " prefixes.
    @Override
    public String toString() {
        return "latitude: " + latitude + ",longitude: " + longitude;
    }
}
