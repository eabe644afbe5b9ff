package com.amap.api.navi;

import android.content.Context;
import android.widget.Toast;

/**
 * Stand-in for AMap's AmapNaviPage (com.amap.api:navi-3dmap needs native libraries and AMap's
 * servers; it does not run under Robolectric). The navigation page is a host screen of the SDK;
 * here showRouteActivity only shows a Toast "导航到 <destination name>" so a run and a test can
 * see where the driver was sent, and calls nothing else.
 */
public class AmapNaviPage {

    private static AmapNaviPage instance;

    public static synchronized AmapNaviPage getInstance() {
        if (instance == null) {
            instance = new AmapNaviPage();
        }
        return instance;
    }

    public void showRouteActivity(Context context, AmapNaviParams params, INaviInfoCallback callback) {
        String name = params.end != null ? params.end.getName() : null;
        Toast.makeText(context, "导航到 " + name, Toast.LENGTH_SHORT).show();
    }

    /** Nothing to close: no route screen is opened. */
    public void exitRouteActivity() {
    }
}
