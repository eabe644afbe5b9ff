/*
 * Stand-in for the JPush Android SDK, which is not served; it has only the calls the app makes.
 * It connects to no push server: it keeps the debug flag, whether init ran, and the alias and
 * tags last set, and has no registration id (""). A notification is delivered by hand with
 * {@link #deliver}, as the broadcast the SDK sends to the app's receiver.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.LinkedHashSet;
import java.util.Set;

public class JPushInterface {

    private static final String TAG = "JPushInterface";

    /** A notification has arrived (and is shown). */
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    /** The user tapped a notification. */
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    /** The notification's extra fields, a JSON object as a string. */
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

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

    /**
     * Sends the app's receiver the broadcast of a notification: action (ACTION_NOTIFICATION_RECEIVED
     * or ACTION_NOTIFICATION_OPENED) with the extras JSON under EXTRA_EXTRA, in the app's package.
     */
    public static void deliver(Context context, String action, String extras) {
        Intent intent = new Intent(action);
        intent.setPackage(context.getPackageName());
        intent.addCategory(context.getPackageName());
        intent.putExtra(EXTRA_EXTRA, extras);
        context.sendBroadcast(intent);
    }
}
