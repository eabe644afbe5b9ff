package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;

/**
 * Stand-in for AMap's CameraUpdateFactory (com.amap.api:navi-3dmap needs native libraries and
 * AMap's servers; it does not run under Robolectric). Only the form the app uses.
 */
public class CameraUpdateFactory {

    public static CameraUpdate newCameraPosition(CameraPosition position) {
        return new CameraUpdate(position);
    }
}
