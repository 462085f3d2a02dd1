// Stand-in for cn.jpush.android.api.JPushInterface (not the real JPush SDK, which no registry
// serves; a plain stand-in, no push service is reached). The device never registers, so its
// registration id is "" (as the SDK's is before registration). Stopping and resuming push, and the
// alias and tags the app sets, are kept in the app's preferences, as the SDK keeps them across
// runs; the default notification builder is kept for the process.
package cn.jpush.android.api;

import android.content.Context;

import java.util.HashSet;
import java.util.Set;

public class JPushInterface {

    private static final String PREFS = "jpush_stand_in";
    private static final String KEY_STOPPED = "push_stopped";
    private static final String KEY_ALIAS = "alias";
    private static final String KEY_TAGS = "tags";
    private static BasicPushNotificationBuilder defaultBuilder;

    public static void init(Context context) {
    }

    /** The sequence number only tells the SDK's replies apart; no reply comes here. */
    public static void setAlias(Context context, int sequence, String alias) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY_ALIAS, alias).apply();
    }

    public static void setTags(Context context, int sequence, Set<String> tags) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putStringSet(KEY_TAGS, tags == null ? null : new HashSet<>(tags)).apply();
    }

    public static String getRegistrationID(Context context) {
        return "";
    }

    public static boolean isPushStopped(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(KEY_STOPPED, false);
    }

    public static void stopPush(Context context) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(KEY_STOPPED, true).apply();
    }

    public static void resumePush(Context context) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(KEY_STOPPED, false).apply();
    }

    public static void setDefaultPushNotificationBuilder(BasicPushNotificationBuilder builder) {
        defaultBuilder = builder;
    }
}
