package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;

/**
 * Stand-in for AMap's CameraUpdate (com.amap.api:navi-3dmap needs native libraries and AMap's
 * servers; it does not run under Robolectric). A camera move: here always to a given position.
 */
public class CameraUpdate {

    final CameraPosition position;

    CameraUpdate(CameraPosition position) {
        this.position = position;
    }
}
