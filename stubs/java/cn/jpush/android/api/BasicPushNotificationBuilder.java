// Stand-in for cn.jpush.android.api.BasicPushNotificationBuilder (not the real JPush SDK, which
// no registry serves; a plain stand-in, no push service is reached): how a pushed message would
// be shown, the status bar icon and the Notification.DEFAULT_* flags.
package cn.jpush.android.api;

import android.content.Context;

public class BasicPushNotificationBuilder {

    public int statusBarDrawable;
    public int notificationDefaults;

    public BasicPushNotificationBuilder(Context context) {
    }
}
