package com.talratix.manager;

import android.content.Context;

import androidx.core.app.NotificationManagerCompat;

import com.capacitorjs.plugins.pushnotifications.PushNotificationsPlugin;
import com.capacitorjs.plugins.pushnotifications.PushMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Arrays;
import java.util.List;

public class TalraTixMessagingService extends PushMessagingService {
    // Message types whose data payload carries the tag of a notification
    // to cancel. The message is still forwarded to the push notifications
    // plugin.
    public static final List CLEAR_TYPES = Arrays.asList(new String[] { "order.clear", "chat.read", "chat.call.clear" });

    @Override
    public final void onMessageReceived(RemoteMessage remoteMessage) {
        Object type = remoteMessage.getData().get("type");

        if (CLEAR_TYPES.contains(type)) {
            String tag = remoteMessage.getData().get("tag");
            if (tag != null) {
                Context applicationContext = getApplicationContext();
                // Only a notification posted with this tag and id 0 matches.
                new NotificationManagerCompat(applicationContext).notificationManager.cancel(tag, 0);
            }
        }

        PushNotificationsPlugin.sendRemoteMessage(remoteMessage);
    }
}
