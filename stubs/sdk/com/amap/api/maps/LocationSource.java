package com.amap.api.maps;

/**
 * Stand-in for AMap's LocationSource (com.amap.api:navi-3dmap needs native libraries and AMap's
 * servers; it does not run under Robolectric). The app implements it with empty bodies and never
 * hands it to a map, so nothing here calls it.
 */
public interface LocationSource {

    void activate(OnLocationChangedListener listener);

    void deactivate();

    /** Declared for activate's parameter; the app never calls it. */
    interface OnLocationChangedListener {
    }
}
