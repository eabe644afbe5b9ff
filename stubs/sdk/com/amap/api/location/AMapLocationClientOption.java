package com.amap.api.location;

/**
 * Stand-in for AMap's AMapLocationClientOption (com.amap.api:navi-3dmap needs native libraries and
 * AMap's servers; it does not run under Robolectric). Continuous location every 2 s unless told
 * otherwise.
 */
public class AMapLocationClientOption {

    boolean onceLocation = false;
    long interval = 2000;

    public AMapLocationClientOption setOnceLocation(boolean onceLocation) {
        this.onceLocation = onceLocation;
        return this;
    }

    public AMapLocationClientOption setInterval(long interval) {
        this.interval = interval;
        return this;
    }
}
