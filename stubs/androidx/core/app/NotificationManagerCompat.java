package androidx.core.app;

import android.app.NotificationManager;
import android.content.Context;

/**
 * Stand-in for androidx's notification manager wrapper.
 */
public final class NotificationManagerCompat {
    public final NotificationManager notificationManager;

    /**
     * androidx keeps this constructor private and hands out instances only through from(context).
     */
    public NotificationManagerCompat(Context context) {
        this.notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
