package com.amap.api.maps.model;

/**
 * Stand-in for AMap's LatLng (com.amap.api:navi-3dmap needs native libraries and AMap's servers;
 * it does not run under Robolectric). A point in degrees; the app reads the two fields.
 */
public class LatLng {

    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public String toString() {
        return "lat/lng: (" + latitude + "," + longitude + ")";
    }
}
