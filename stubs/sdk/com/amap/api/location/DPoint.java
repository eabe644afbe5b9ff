package com.amap.api.location;

/**
 * Stand-in for AMap's DPoint (com.amap.api:navi-3dmap needs native libraries and AMap's servers;
 * it does not run under Robolectric). A point in degrees.
 */
public class DPoint {

    private final double latitude;
    private final double longitude;

    public DPoint(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
