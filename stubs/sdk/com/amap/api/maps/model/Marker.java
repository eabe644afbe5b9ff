package com.amap.api.maps.model;

/**
 * Stand-in for AMap's Marker (com.amap.api:navi-3dmap needs native libraries and AMap's servers;
 * it does not run under Robolectric). A marker placed on the map with the options it was made
 * from; showing its info window and removing it are done by the map that holds it.
 */
public class Marker {

    /** The map's side of a marker (wiring between the stand-in's classes, not AMap's API). */
    public interface Host {
        void showInfoWindow(Marker marker);

        void remove(Marker marker);
    }

    private final MarkerOptions options;
    private final Host host;

    public Marker(MarkerOptions options, Host host) {
        this.options = options;
        this.host = host;
    }

    public String getTitle() {
        return options.title;
    }

    public String getSnippet() {
        return options.snippet;
    }

    public LatLng getPosition() {
        return options.position;
    }

    /** Asks the map's InfoWindowAdapter for the bubble and shows it, unless disabled. */
    public void showInfoWindow() {
        if (options.infoWindowEnable) {
            host.showInfoWindow(this);
        }
    }

    public void remove() {
        host.remove(this);
    }
}
