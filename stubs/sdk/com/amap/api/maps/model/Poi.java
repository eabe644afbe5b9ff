package com.amap.api.maps.model;

/**
 * Stand-in for AMap's Poi (com.amap.api:navi-3dmap needs native libraries and AMap's servers; it
 * does not run under Robolectric). A named place handed to the navigation page.
 */
public class Poi {

    private final String name;
    private final LatLng coordinate;
    private final String poiId;

    public Poi(String name, LatLng coordinate, String poiId) {
        this.name = name;
        this.coordinate = coordinate;
        this.poiId = poiId;
    }

    public String getName() {
        return name;
    }
}
