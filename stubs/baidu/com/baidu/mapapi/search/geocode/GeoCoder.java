// Stand-in for the Baidu Search SDK's com.baidu.mapapi.search.geocode.GeoCoder. Baidu's servers are not
// served: a reverse geocode asks Android's Geocoder for the point's address and is answered (on the main
// thread) with it, or with RESULT_NOT_FOUND when the device knows none.
package com.baidu.mapapi.search.geocode;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

public class GeoCoder {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetGeoCoderResultListener listener;

    private GeoCoder() {
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        handler.post(() -> {
            if (listener != null) {
                listener.onGetReverseGeoCodeResult(new ReverseGeoCodeResult(option.location, address(option)));
            }
        });
        return true;
    }

    public void destroy() {
        listener = null;
        handler.removeCallbacksAndMessages(null);
    }

    /** The device geocoder's address of the point ("" when none); GeoCoder is made without a context, so the application's. */
    private static String address(ReverseGeoCodeOption option) {
        if (option.location == null) return "";
        try {
            Context app = (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            List<Address> found = new Geocoder(app).getFromLocation(option.location.latitude, option.location.longitude, 1);
            if (found == null || found.isEmpty()) return "";
            Address a = found.get(0);
            if (a.getMaxAddressLineIndex() >= 0) return a.getAddressLine(0);
            StringBuilder out = new StringBuilder();
            for (String part : new String[]{a.getAdminArea(), a.getLocality(), a.getSubLocality(), a.getThoroughfare(), a.getFeatureName()}) {
                if (part != null) out.append(part);
            }
            return out.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
