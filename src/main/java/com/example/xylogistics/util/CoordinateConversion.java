package com.example.xylogistics.util;

import com.amap.api.location.DPoint;

/**
 * Distance in metres between two points given in degrees, on the great circle (haversine) of a
 * sphere with the earth's mean radius. Used for the 800 m check between a driver and a shop.
 */
public class CoordinateConversion {

    private static final double EARTH_RADIUS = 6371008.8;

    public static double gps2m(double lat1, double lng1, double lat2, double lng2) {
        double phi1 = Math.toRadians(lat1);
        double phi2 = Math.toRadians(lat2);
        double dPhi = Math.toRadians(lat2 - lat1);
        double dLambda = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dPhi / 2) * Math.sin(dPhi / 2)
                + Math.cos(phi1) * Math.cos(phi2) * Math.sin(dLambda / 2) * Math.sin(dLambda / 2);
        return 2 * EARTH_RADIUS * Math.asin(Math.min(1, Math.sqrt(a)));
    }

    public static double calculateLineDistance(DPoint start, DPoint end) {
        return gps2m(start.getLatitude(), start.getLongitude(), end.getLatitude(), end.getLongitude());
    }
}
