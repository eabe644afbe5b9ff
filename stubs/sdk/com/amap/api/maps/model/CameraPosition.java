package com.amap.api.maps.model;

/**
 * Stand-in for AMap's CameraPosition (com.amap.api:navi-3dmap needs native libraries and AMap's
 * servers; it does not run under Robolectric). Where the map looks: target, zoom, tilt, bearing.
 */
public class CameraPosition {

    public final LatLng target;
    public final float zoom;
    public final float tilt;
    public final float bearing;

    public CameraPosition(LatLng target, float zoom, float tilt, float bearing) {
        this.target = target;
        this.zoom = zoom;
        this.tilt = tilt;
        this.bearing = bearing;
    }
}
