package s;

import android.app.NotificationManager;
import android.content.Context;

/**
 * Stand-in for androidx's notification manager wrapper.
 */
public final class s_2 {
    public final NotificationManager a;

    public s_2(Context context) {
        this.a = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
