package com.amap.api.maps.model;

/**
 * Stand-in for AMap's BitmapDescriptorFactory (com.amap.api:navi-3dmap needs native libraries and
 * AMap's servers; it does not run under Robolectric). Only the resource form the app uses.
 */
public class BitmapDescriptorFactory {

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId);
    }
}
