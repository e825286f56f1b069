/*
 * Wraps Notification.Builder, picking its constructor by platform version; setWhen returns this so
 * calls chain, and build returns the finished Notification.
 */
package notification;

import android.app.Notification;
import android.content.Context;
import android.os.Build;

/**
 * Builds a notification with the platform builder, for when NotificationCompat is not usable.
 */
public class LegacyNotificationBuilder {

    private final Notification.Builder builder;

    /**
     * Silences the warning for the channel-less constructor, used only below O.
     */
    @SuppressWarnings("deprecation")
    public LegacyNotificationBuilder(Context context, String channelId) {
        // Channels exist from Android O; before that the channel id is not used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder = new Notification.Builder(context, channelId);
        } else {
            builder = new Notification.Builder(context);
        }
    }

    public LegacyNotificationBuilder setWhen(long when) {
        builder.setWhen(when);
        return this;
    }

    public Notification build() {
        return builder.build();
    }
}
