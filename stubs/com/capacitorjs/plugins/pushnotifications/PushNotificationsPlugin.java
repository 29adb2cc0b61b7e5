package com.capacitorjs.plugins.pushnotifications;

import com.getcapacitor.JSObject;
import com.getcapacitor.Plugin;
import com.google.firebase.messaging.RemoteMessage;
import com.getcapacitor.annotation.CapacitorPlugin;

import java.util.Map;

/**
 * Stand-in for Capacitor's push notifications plugin: passes messages and tokens to the web app.
 */
@CapacitorPlugin(name = "PushNotifications")
public class PushNotificationsPlugin extends Plugin {
    private static PushNotificationsPlugin instance;

    @Override
    public void load() {
        instance = this;
    }

    public static void sendRemoteMessage(RemoteMessage remoteMessage) {
        if (instance == null) {
            // A message that arrives before the plugin has loaded is dropped here, while
            // Capacitor's plugin keeps the last such message and delivers it once it loads.
            return;
        }
        // Only the data payload's keys are sent here, at the top level; Capacitor's plugin also
        // sends the message id and the notification's title and body, with the payload nested
        // under data.
        JSObject data = new JSObject();
        for (Map.Entry<String, String> entry : remoteMessage.getData().entrySet()) {
            data.put(entry.getKey(), entry.getValue());
        }
        instance.notifyListeners("pushNotificationReceived", data);
    }

    public static void onNewToken(String token) {
        if (instance != null) {
            instance.notifyListeners("registration", new JSObject().put("value", token));
        }
    }
}
