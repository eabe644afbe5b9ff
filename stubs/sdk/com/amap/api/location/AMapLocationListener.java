package com.amap.api.location;

/**
 * Stand-in for AMap's AMapLocationListener (com.amap.api:navi-3dmap needs native libraries and
 * AMap's servers; it does not run under Robolectric). Receives each fix on the main thread.
 */
public interface AMapLocationListener {

    void onLocationChanged(AMapLocation location);
}
