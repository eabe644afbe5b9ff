package com.amap.api.navi.model;

/**
 * Stand-in for AMap's AMapNaviLocation (com.amap.api:navi-3dmap needs native libraries and AMap's
 * servers; it does not run under Robolectric). Only the parameter type of
 * INaviInfoCallback.onLocationChange; the stand-in navigation never reports one.
 */
public class AMapNaviLocation {
}
