package com.capacitorjs.plugins.pushnotifications;

import com.google.firebase.messaging.FirebaseMessagingService;

import s5.s_2;

/**
 * Each incoming message and new token goes straight to the push notifications plugin.
 */
public class PushMessagingService extends FirebaseMessagingService {

    @Override
    public void c(s_2 remoteMessage) {
        PushNotificationsPlugin.sendRemoteMessage(remoteMessage);
    }

    @Override
    public final void d(String token) {
        PushNotificationsPlugin.onNewToken(token);
    }
}
