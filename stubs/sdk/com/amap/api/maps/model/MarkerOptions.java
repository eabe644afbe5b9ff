package com.amap.api.maps.model;

/**
 * Stand-in for AMap's MarkerOptions (com.amap.api:navi-3dmap needs native libraries and AMap's
 * servers; it does not run under Robolectric). A builder for a marker; each setter returns this.
 */
public class MarkerOptions {

    /**
     * Marker reads only title, snippet, position and infoWindowEnable; the rest is kept but has no
     * effect here, whereas AMap draws the marker with it.
     */
    BitmapDescriptor icon;
    float anchorU = 0.5f;
    float anchorV = 1.0f;
    LatLng position;
    String title;
    String snippet;
    boolean draggable;
    boolean flat;
    boolean visible = true;
    boolean infoWindowEnable = true;
    float zIndex;

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public MarkerOptions anchor(float u, float v) {
        this.anchorU = u;
        this.anchorV = v;
        return this;
    }

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    public MarkerOptions snippet(String snippet) {
        this.snippet = snippet;
        return this;
    }

    public MarkerOptions draggable(boolean draggable) {
        this.draggable = draggable;
        return this;
    }

    public MarkerOptions setFlat(boolean flat) {
        this.flat = flat;
        return this;
    }

    public MarkerOptions visible(boolean visible) {
        this.visible = visible;
        return this;
    }

    public MarkerOptions infoWindowEnable(boolean enable) {
        this.infoWindowEnable = enable;
        return this;
    }

    public MarkerOptions zIndex(float zIndex) {
        this.zIndex = zIndex;
        return this;
    }
}
