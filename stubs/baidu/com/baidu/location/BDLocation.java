// Stand-in for the Baidu Location SDK's com.baidu.location.BDLocation: a position fix from Android's
// LocationManager, with the province, city and district of Android's Geocoder when the client asked for the
// address (empty when it did not or the Geocoder knows none).
package com.baidu.location;

import android.location.Location;

public class BDLocation {
    public static final int TypeGpsLocation = 61;
    public static final int TypeOffLineLocation = 66;
    public static final int TypeNetWorkLocation = 161;

    private final double latitude;
    private final double longitude;
    private final float radius;
    private final float direction;
    private final String province;
    private final String city;
    private final String district;
    private final int locType;

    BDLocation(Location location, android.location.Address address) {
        province = address == null || address.getAdminArea() == null ? "" : address.getAdminArea();
        city = address == null || address.getLocality() == null ? "" : address.getLocality();
        district = address == null || address.getSubLocality() == null ? "" : address.getSubLocality();
        latitude = location.getLatitude();
        longitude = location.getLongitude();
        radius = location.hasAccuracy() ? location.getAccuracy() : 0f;
        direction = location.hasBearing() ? location.getBearing() : 0f;
        locType = android.location.LocationManager.GPS_PROVIDER.equals(location.getProvider()) ? TypeGpsLocation : TypeNetWorkLocation;
    }

    public int getLocType() {
        return locType;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public float getRadius() {
        return radius;
    }

    public float getDirection() {
        return direction;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }
}
