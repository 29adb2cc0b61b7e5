package com.google.firebase.messaging;

import android.content.Intent;

import s5.s_2;

import services.IntentTaskService;

/**
 * Stand-in for Firebase's messaging service: hands new tokens to d and received messages to c.
 */
public class FirebaseMessagingService extends IntentTaskService {

    @Override
    public void handleIntent(Intent intent) {
        if ("com.google.firebase.messaging.NEW_TOKEN".equals(intent.getAction())) {
            d(intent.getStringExtra("token"));
        } else {
            c(new s_2(intent.getExtras()));
        }
    }

    public void c(s_2 remoteMessage) {
    }

    public void d(String token) {
    }
}
