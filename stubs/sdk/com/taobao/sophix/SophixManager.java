/*
 * Stand-in for the Sophix hot-patch SDK, which is not served; it has only the calls the app makes.
 * There is no patch server, so a query finds no patch and nothing is loaded; it only counts the
 * queries.
 */
package com.taobao.sophix;

public class SophixManager {

    private static SophixManager instance;

    /** How many times a patch was asked for. */
    int queryCount;

    private SophixManager() {
    }

    public static synchronized SophixManager getInstance() {
        if (instance == null) {
            instance = new SophixManager();
        }
        return instance;
    }

    public void queryAndLoadNewPatch() {
        queryCount++;
    }
}
