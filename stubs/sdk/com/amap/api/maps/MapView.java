package com.amap.api.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Stand-in for AMap's MapView (com.amap.api:navi-3dmap needs native libraries and AMap's servers;
 * it does not run under Robolectric). A plain container that draws no map: its AMap keeps the
 * markers and camera, and the one info window shown at a time is laid out inside this view.
 */
public class MapView extends FrameLayout {

    private AMap map;
    private View infoWindow;

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public AMap getMap() {
        if (map == null) {
            map = new AMap(this);
        }
        return map;
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onDestroy() {
        if (map != null) {
            map.clear();
        }
        showInfoWindow(null);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (map != null) {
            map.dispatchTouch(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    /** Replaces the info window on show; null takes it away. */
    void showInfoWindow(View window) {
        if (infoWindow != null) {
            removeView(infoWindow);
        }
        infoWindow = window;
        if (window != null) {
            addView(window, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                    Gravity.CENTER));
        }
    }
}
