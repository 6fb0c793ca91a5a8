// Stand-in for the Baidu Map SDK's com.baidu.mapapi.map.Projection: screen point -> LatLng using a
// Web Mercator world of 256 * 2^zoom pixels around the map status centre.
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

public class Projection {
    private final MapStatus status;

    Projection(MapStatus status) {
        this.status = status;
    }

    public LatLng fromScreenLocation(Point point) {
        double size = 256 * Math.pow(2, status.zoom);
        double sin = Math.sin(Math.toRadians(status.target.latitude));
        double x = (status.target.longitude + 180) / 360 * size + point.x - status.targetScreen.x;
        double y = (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * size + point.y - status.targetScreen.y;
        y = Math.min(Math.max(y, 0), size);
        double lng = ((x / size * 360) % 360 + 360) % 360 - 180;
        double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI - 2 * Math.PI * y / size)));
        return new LatLng(lat, lng);
    }
}
