// Stand-in for the Baidu Location SDK's com.baidu.location.LocationClient, fed by Android's
// LocationManager (GPS and network providers). Fixes reach the listeners on the main thread.
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDAbstractLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;
    private boolean updatesRequested;

    private final LocationListener updates = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            deliver(location);
            if (option.getScanSpan() < 1000) {
                removeUpdates();
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public LocationClient(Context context) {
        // Screens make their client in a field initializer, before the context is attached: it is kept as given.
        this.context = context;
    }

    public LocationClientOption getLocOption() {
        return option;
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option != null ? option : new LocationClientOption();
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDAbstractLocationListener listener) {
        listeners.remove(listener);
    }

    public boolean isStarted() {
        return started;
    }

    /** Asks a started client again: the newest last known fix is delivered and updates are listened for as in start(). */
    public int requestLocation() {
        if (started) {
            start();
        }
        return 0;
    }

    /**
     * Delivers the newest last known fix at once (posted), then listens for new fixes: only until the
     * first one when no fix was known and scanSpan is below 1000, else every scanSpan ms until stop().
     */
    public void start() {
        started = true;
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return;
        }
        Location last = null;
        for (String provider : PROVIDERS) {
            try {
                Location l = manager.getLastKnownLocation(provider);
                if (l != null && (last == null || l.getTime() > last.getTime())) {
                    last = l;
                }
            } catch (RuntimeException e) {
                // no permission or no such provider
            }
        }
        if (last != null) {
            final Location fix = last;
            handler.post(() -> deliver(fix));
        }
        if ((last == null || option.getScanSpan() >= 1000) && !updatesRequested) {
            for (String provider : PROVIDERS) {
                try {
                    manager.requestLocationUpdates(provider, Math.max(option.getScanSpan(), 0), 0f,
                            updates, Looper.getMainLooper());
                    updatesRequested = true;
                } catch (RuntimeException e) {
                    // no permission or no such provider
                }
            }
        }
    }

    public void stop() {
        started = false;
        handler.removeCallbacksAndMessages(null);
        removeUpdates();
    }

    private void removeUpdates() {
        if (!updatesRequested) {
            return;
        }
        updatesRequested = false;
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager != null) {
            manager.removeUpdates(updates);
        }
    }

    /** The Geocoder's first address for the fix, or null. */
    private android.location.Address address(Location location) {
        try {
            List<android.location.Address> found = new android.location.Geocoder(context)
                    .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            return found == null || found.isEmpty() ? null : found.get(0);
        } catch (java.io.IOException | RuntimeException e) {
            return null;
        }
    }

    private void deliver(Location location) {
        if (!started) {
            return;
        }
        BDLocation bdLocation = new BDLocation(location, option.isNeedAddress() ? address(location) : null);
        for (BDAbstractLocationListener listener : new ArrayList<>(listeners)) {
            listener.onReceiveLocation(bdLocation);
        }
    }
}
