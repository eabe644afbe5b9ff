package com.amap.api.maps.model;

/**
 * Stand-in for AMap's BitmapDescriptor (com.amap.api:navi-3dmap needs native libraries and AMap's
 * servers; it does not run under Robolectric). The marker icon: here only the drawable's id.
 */
public class BitmapDescriptor {

    final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
