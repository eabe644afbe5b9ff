package com.amap.api.navi;

import com.amap.api.maps.model.Poi;

import java.util.List;

/**
 * Stand-in for AMap's AmapNaviParams (com.amap.api:navi-3dmap needs native libraries and AMap's
 * servers; it does not run under Robolectric). Start (null: the device's position), waypoints,
 * destination and travel mode of a route.
 */
public class AmapNaviParams {

    final Poi start;
    final List<Poi> wayPoints;
    final Poi end;
    final AmapNaviType naviType;
    boolean useInnerVoice;

    public AmapNaviParams(Poi start, List<Poi> wayPoints, Poi end, AmapNaviType naviType) {
        this.start = start;
        this.wayPoints = wayPoints;
        this.end = end;
        this.naviType = naviType;
    }

    public void setUseInnerVoice(boolean useInnerVoice) {
        this.useInnerVoice = useInnerVoice;
    }
}
