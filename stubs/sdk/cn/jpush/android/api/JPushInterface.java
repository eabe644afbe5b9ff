/*
 * Stand-in for the JPush Android SDK, which is not served; it has only the calls the app makes.
 * It connects to no push server and delivers nothing: it keeps the debug flag, whether init ran,
 * and the alias and tags last set, and has no registration id ("").
 */
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

import java.util.LinkedHashSet;
import java.util.Set;

public class JPushInterface {

    private static final String TAG = "JPushInterface";

    static boolean debugMode;
    static boolean initialized;
    /** The alias and tags last set, with the sequence of their call. */
    static String alias;
    static int aliasSequence;
    static Set<String> tags;
    static int tagsSequence;

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void init(Context context) {
        initialized = true;
    }

    /** No push server, so there is no registration id. */
    public static String getRegistrationID(Context context) {
        return "";
    }

    public static void setAlias(Context context, int sequence, String alias) {
        JPushInterface.alias = alias;
        aliasSequence = sequence;
        if (debugMode) {
            Log.d(TAG, "setAlias #" + sequence);
        }
    }

    public static void setTags(Context context, int sequence, Set<String> tags) {
        JPushInterface.tags = tags == null ? null : new LinkedHashSet<>(tags);
        tagsSequence = sequence;
        if (debugMode) {
            Log.d(TAG, "setTags #" + sequence);
        }
    }
}
