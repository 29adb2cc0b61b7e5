/*
 * Receives Firebase Cloud Messaging callbacks and forwards each incoming message and each
 * refreshed registration token to the static handlers of PushNotificationsPlugin.
 */
package com.capacitorjs.plugins.pushnotifications;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class PushMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        PushNotificationsPlugin.sendRemoteMessage(remoteMessage);
    }

    @Override
    public final void onNewToken(String token) {
        PushNotificationsPlugin.onNewToken(token);
    }
}
