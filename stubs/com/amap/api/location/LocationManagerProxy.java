// Stand-in for the AMap location SDK's LocationManagerProxy: reports the device's last known fix (GPS, then
// network, then any provider of Android's LocationManager) once per request, on the main thread, as an
// AMapLocation. With no fix the listener gets an AMapLocation whose getAMapException().getErrorCode() is
// NO_FIX; address parts are read from the fix's extras (see AMapLocation).
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationManagerProxy {

    static final int NO_FIX = 1;

    private final LocationManager locationManager;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;

    private LocationManagerProxy(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public static LocationManagerProxy getInstance(Context context) {
        return new LocationManagerProxy(context);
    }

    // The fix comes from whichever provider has one; this choice changes nothing.
    public void setGpsEnable(boolean enable) {
    }

    // Reports one fix; the interval and distance are not used.
    public void requestLocationData(String provider, long minTime, float minDistance,
            final AMapLocationListener listener) {
        this.listener = listener;
        List<String> providers = new ArrayList<String>();
        providers.add(LocationManager.GPS_PROVIDER);
        providers.add(LocationManager.NETWORK_PROVIDER);
        providers.addAll(locationManager.getAllProviders());
        Location fix = null;
        for (int i = 0; fix == null && i < providers.size(); i++) {
            fix = locationManager.getLastKnownLocation(providers.get(i));
        }
        final AMapLocation location = fix != null ? new AMapLocation(fix, 0)
                : new AMapLocation(new Location(provider), NO_FIX);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (LocationManagerProxy.this.listener == listener) {
                    listener.onLocationChanged(location);
                }
            }
        });
    }

    public void removeUpdates(AMapLocationListener listener) {
        if (this.listener == listener) {
            this.listener = null;
        }
    }

    public void destroy() {
        listener = null;
    }
}
