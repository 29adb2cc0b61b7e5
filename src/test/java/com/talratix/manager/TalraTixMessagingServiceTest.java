/*
 * Delivers push intents to TalraTixMessagingService the way Android starts a service, and checks
 * what they do. Clear-type messages cancel a tagged notification, every message is forwarded to
 * the web app as a pushNotificationReceived event, and new tokens arrive as registration events.
 * The deliver helper creates and starts the service, waits until it stops itself, then drains the
 * main looper so forwarded scripts are evaluated. ThrowingService shows that an IntentTaskService
 * stops itself even when handling throws.
 */
package com.talratix.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowService;

import services.IntentTaskService;

@RunWith(RobolectricTestRunner.class)
public class TalraTixMessagingServiceTest {
    /**
     * The action under which push messages reach the service.
     */
    private static final String MESSAGE = "com.google.firebase.MESSAGING_EVENT";

    private MainActivity activity;
    private NotificationManager notifications;

    /**
     * Fails on every intent, so the test can check that the service still stops itself.
     */
    public static class ThrowingService extends IntentTaskService {
        @Override
        public void handleIntent(Intent intent) {
            throw new IllegalStateException("handling failed");
        }
    }

    @Before
    public void start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** Delivers the intent as Android does and waits until the service has stopped itself. */
    private void deliver(Class<? extends Service> serviceClass, Intent intent) throws InterruptedException {
        Service service = Robolectric.buildService(serviceClass, intent).create().startCommand(0, 1).get();
        ShadowService shadow = shadowOf(service);
        // Handling finishes asynchronously, so this polls every 10 ms for up to 500 rounds (5 s)
        // and stops as soon as the service has stopped itself.
        for (int i = 0; i < 500 && !shadow.isStoppedBySelf(); i++) {
            Thread.sleep(10);
        }
        assertTrue(shadow.isStoppedBySelf());
        // The forwarded event is evaluated on the main looper, so it is drained before the script
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String webViewScript() {
        return shadowOf(activity.getBridge().webView).getLastEvaluatedJavascript();
    }

    private void post(String tag, int id) {
        notifications.notify(tag, id, new Notification());
    }

    @Test
    public void clearTypesCancelTheTaggedNotificationAndForward() throws Exception {
        // Each of the three clear types must behave the same way.
        for (String type : new String[] { "order.clear", "chat.read", "chat.call.clear" }) {
            post("T", 0);
            post("T", 1);
            post("other", 0);
            deliver(TalraTixMessagingService.class, new Intent(MESSAGE).putExtra("type", type).putExtra("tag", "T").putExtra("from", "server"));

            // Three notifications were posted and two remain: the message removes one "T"
            // notification and leaves the other id and the other tag alone.
            assertEquals(2, notifications.getActiveNotifications().length);
            // Only tag and type are forwarded; the "from" extra is not included in the event.
            assertEquals("window.Capacitor.triggerEvent(\"pushNotificationReceived\", {\"tag\":\"T\",\"type\":\"" + type + "\"})", webViewScript());
            // All notifications are cleared so the next type starts from the same three.
            notifications.cancelAll();
        }
    }

    @Test
    public void otherMessagesCancelNothing() throws Exception {
        post("T", 0);
        deliver(TalraTixMessagingService.class, new Intent(MESSAGE).putExtra("type", "order.new").putExtra("tag", "T"));
        assertTrue(webViewScript().contains("order.new"));
        // "order.new" is not a clear type, and "order.clear" without a tag has nothing to cancel.
        // Both are still forwarded.
        deliver(TalraTixMessagingService.class, new Intent(MESSAGE).putExtra("type", "order.clear"));
        assertTrue(webViewScript().contains("order.clear"));
        assertEquals(1, notifications.getActiveNotifications().length);
    }

    @Test
    public void newTokenReachesTheWebView() throws Exception {
        // The token extra becomes the registration event's value.
        deliver(TalraTixMessagingService.class, new Intent("com.google.firebase.messaging.NEW_TOKEN").putExtra("token", "abc"));
        assertEquals("window.Capacitor.triggerEvent(\"registration\", {\"value\":\"abc\"})", webViewScript());
    }

    @Test
    public void serviceStopsItselfWhenHandlingThrows() throws Exception {
        // The check is deliver's own assertion that the service stopped itself after the
        // exception.
        deliver(ThrowingService.class, new Intent(MESSAGE));
    }
}
