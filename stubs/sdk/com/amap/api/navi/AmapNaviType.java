package com.amap.api.navi;

/**
 * Stand-in for AMap's AmapNaviType (com.amap.api:navi-3dmap needs native libraries and AMap's
 * servers; it does not run under Robolectric). The app only navigates by car.
 */
public enum AmapNaviType {
    DRIVER
}
