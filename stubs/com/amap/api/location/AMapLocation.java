// Stand-in for the AMap location SDK's AMapLocation: a device fix whose address parts come from its extras
// Bundle, keys "city", "district", "adcode" (and "desc", which callers read from getExtras() themselves).
package com.amap.api.location;

import android.location.Location;

import com.amap.api.location.core.AMapLocException;

public class AMapLocation extends Location {

    private final AMapLocException exception;

    AMapLocation(Location fix, int errorCode) {
        super(fix);
        exception = new AMapLocException(errorCode);
    }

    public AMapLocException getAMapException() {
        return exception;
    }

    public String getCity() {
        return extra("city");
    }

    public String getDistrict() {
        return extra("district");
    }

    public String getAdCode() {
        return extra("adcode");
    }

    private String extra(String key) {
        return getExtras() == null ? null : getExtras().getString(key);
    }
}
