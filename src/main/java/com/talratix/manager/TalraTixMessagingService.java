package com.talratix.manager;

import android.content.Context;

import com.capacitorjs.plugins.pushnotifications.PushNotificationsPlugin;
import com.capacitorjs.plugins.pushnotifications.PushMessagingService;

import java.util.Arrays;
import java.util.List;

import androidx.collection.ArrayMap;

import s5.s_2;

public class TalraTixMessagingService extends PushMessagingService {
    // Message types whose data payload carries the tag of a notification
    // to cancel. The message is still forwarded to the push notifications
    // plugin.
    public static final List CLEAR_TYPES = Arrays.asList(new String[] { "order.clear", "chat.read", "chat.call.clear" });

    @Override
    public final void c(s_2 remoteMessage) {
        Object type = ((ArrayMap) remoteMessage.b()).get("type");

        if (CLEAR_TYPES.contains(type)) {
            String tag = (String) ((ArrayMap) remoteMessage.b()).get("tag");
            if (tag != null) {
                Context applicationContext = getApplicationContext();
                // Only a notification posted with this tag and id 0 matches.
                new s.s_2(applicationContext).a.cancel(tag, 0);
            }
        }

        PushNotificationsPlugin.sendRemoteMessage(remoteMessage);
    }
}
