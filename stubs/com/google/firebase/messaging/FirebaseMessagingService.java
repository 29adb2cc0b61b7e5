package com.google.firebase.messaging;

import android.content.Intent;

import services.IntentTaskService;

/**
 * Stand-in for Firebase's messaging service: hands new tokens to onNewToken and received
 * messages to onMessageReceived.
 */
public class FirebaseMessagingService extends IntentTaskService {

    @Override
    public void handleIntent(Intent intent) {
        if ("com.google.firebase.messaging.NEW_TOKEN".equals(intent.getAction())) {
            onNewToken(intent.getStringExtra("token"));
        } else {
            onMessageReceived(new RemoteMessage(intent.getExtras()));
        }
    }

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    public void onNewToken(String token) {
    }
}
