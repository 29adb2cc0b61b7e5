/*
 * Calls each TalraTixDevice plugin method through the bridge, as the web app does, and checks the
 * JSON result against device state set up with Robolectric shadows. The areas covered are lock
 * task mode, device owner, channel sounds, channel creation and status, audio, battery
 * optimization, push setup, and settings screens including the vendor fallback. The call helper
 * invokes a method, drains the main looper and requires that the call was not rejected.
 * nextStarted pops the activities the plugin launched, in order.
 */
package com.talratix.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Looper;
import android.os.PowerManager;
import android.provider.Settings;

import com.getcapacitor.JSObject;
import com.getcapacitor.PluginCall;
import com.google.firebase.FirebaseApp;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class TalraTixDevicePluginTest {
    /**
     * The app's package is used in resource lookups, sound URIs, lock task packages and settings
     * intents.
     */
    private static final String PACKAGE = "com.talratix.manager";

    private MainActivity activity;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private JSONObject call(String method, String data) throws Exception {
        PluginCall call = new PluginCall(new JSObject(data));
        activity.getBridge().callPluginMethod("TalraTixDevice", method, call);
        shadowOf(Looper.getMainLooper()).idle();
        // Every call here must resolve; a rejection fails the test at once, even for inputs the
        // plugin does not handle.
        assertNull(call.getErrorMessage());
        return call.getResult();
    }

    /**
     * The cast is unchecked, so the caller's declared type must match the service name.
     */
    private <T> T service(String name) {
        return (T) activity.getSystemService(name);
    }

    private Intent nextStarted() {
        // Each call removes one started intent, so successive checks read the launches in order.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void lockTaskStartsAndStops() throws Exception {
        // A fresh activity is not in lock task mode and the app is not device owner.
        assertEquals("{\"mode\":\"none\",\"deviceOwner\":false}", call("getLockTaskState", "{}").toString());
        call("startLockTask", "{}");
        assertEquals("locked", call("getLockTaskState", "{}").getString("mode"));
        call("stopLockTask", "{}");
        assertEquals("none", call("getLockTaskState", "{}").getString("mode"));
        // Calling stopLockTask when not locked still resolves and leaves the mode at NONE.
        call("stopLockTask", "{}");
        assertEquals(ActivityManager.LOCK_TASK_MODE_NONE, ((ActivityManager) service(Context.ACTIVITY_SERVICE)).getLockTaskModeState());
    }

    @Test
    public void deviceOwnerAllowsOnlyThisPackage() throws Exception {
        ComponentName admin = new ComponentName(activity, TalraTixDeviceAdmin.class);
        // The manifest must protect the admin receiver with BIND_DEVICE_ADMIN.
        assertEquals("android.permission.BIND_DEVICE_ADMIN", activity.getPackageManager().getReceiverInfo(admin, 0).permission);
        DevicePolicyManager dpm = service(Context.DEVICE_POLICY_SERVICE);
        shadowOf(dpm).setDeviceOwner(admin);

        assertTrue(call("getLockTaskState", "{}").getBoolean("deviceOwner"));
        call("startLockTask", "{}");
        // As device owner, startLockTask allows exactly this package and no others.
        assertEquals(PACKAGE, String.join(",", dpm.getLockTaskPackages(admin)));
    }

    @Test
    public void playChannelSoundPlaysOnlyTheTwoChannels() throws Exception {
        for (String sound : new String[] { "dh_new_order_v2", "dh_order_late_v2" }) {
            // The sound is resolved to its numeric raw id, and media info is registered for that
            // URI form. With a 300 ms duration and no preparation delay, the player can prepare
            // it.
            int id = activity.getResources().getIdentifier(sound, "raw", PACKAGE);
            Uri uri = Uri.parse("android.resource://" + PACKAGE + "/" + id);
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(activity, uri), new ShadowMediaPlayer.MediaInfo(300, 0));
        }
        // Channel names without the _v2 suffix select the sounds. An unknown or missing channel
        // resolves with played false instead of rejecting.
        assertTrue(call("playChannelSound", "{\"channel\":\"new_orders\"}").getBoolean("played"));
        assertTrue(call("playChannelSound", "{\"channel\":\"late_orders\"}").getBoolean("played"));
        assertFalse(call("playChannelSound", "{\"channel\":\"other\"}").getBoolean("played"));
        assertFalse(call("playChannelSound", "{}").getBoolean("played"));
    }

    @Test
    public void channelsAreCreatedOnceAndReported() throws Exception {
        // Before ensureChannels runs, both channels are still listed, each reported as blocked
        // with importance 0 and a null sound.
        String before = "{\"enabled\":true,\"channels\":["
            + "{\"id\":\"new_orders_v2\",\"name\":\"New online orders\",\"importance\":0,\"blocked\":true,\"sound\":null},"
            + "{\"id\":\"late_orders_v2\",\"name\":\"Orders waiting too long\",\"importance\":0,\"blocked\":true,\"sound\":null}]}";
        assertEquals(before, call("notificationStatus", "{}").toString());

        // The first call creates both channels in this order; the second finds them and creates
        // none.
        assertEquals("[\"new_orders_v2\",\"late_orders_v2\"]", call("ensureChannels", "{}").get("created").toString());
        assertEquals("[]", call("ensureChannels", "{}").get("created").toString());

        // Turning notifications off for the app shows as enabled false, while each channel itself
        // stays unblocked at high importance.
        shadowOf((NotificationManager) service(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        JSONObject status = call("notificationStatus", "{}");
        assertFalse(status.getBoolean("enabled"));
        JSONObject late = status.getJSONArray("channels").getJSONObject(1);
        assertEquals("Orders waiting too long", late.getString("name"));
        assertEquals(NotificationManager.IMPORTANCE_HIGH, late.getInt("importance"));
        assertFalse(late.getBoolean("blocked"));
        // The reported sound is the raw-name URI that NotificationChannelSetup gave the channel.
        assertEquals("android.resource://" + PACKAGE + "/raw/dh_order_late_v2", late.getString("sound"));
    }

    @Test
    public void audioStatusReportsVolumesRingerAndDnd() throws Exception {
        AudioManager audio = service(Context.AUDIO_SERVICE);
        // Alarm volume 5, vibrate ringer and the priority interruption filter should come back as
        // 5, "vibrate" and dndActive true.
        audio.setStreamVolume(AudioManager.STREAM_ALARM, 5, 0);
        audio.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        NotificationManager notifications = service(Context.NOTIFICATION_SERVICE);
        notifications.setInterruptionFilter(NotificationManager.INTERRUPTION_FILTER_PRIORITY);

        JSONObject status = call("audioStatus", "{}");
        assertTrue(status.getBoolean("supported"));
        assertEquals(5, status.getInt("alarmVolume"));
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), status.getInt("musicMax"));
        assertEquals("vibrate", status.getString("ringerMode"));
        assertTrue(status.getBoolean("dndActive"));

        audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        // Only a filter other than INTERRUPTION_FILTER_ALL counts as do-not-disturb.
        notifications.setInterruptionFilter(NotificationManager.INTERRUPTION_FILTER_ALL);
        status = call("audioStatus", "{}");
        assertEquals("silent", status.getString("ringerMode"));
        assertFalse(status.getBoolean("dndActive"));
    }

    @Test
    public void batteryOptimizationAndPushServiceStatus() throws Exception {
        assertEquals("{\"supported\":true,\"ignoring\":false}", call("batteryOptimization", "{}").toString());
        // The plugin reads the exemption for this package from PowerManager.
        shadowOf((PowerManager) service(Context.POWER_SERVICE)).setIgnoringBatteryOptimizations(PACKAGE, true);
        assertTrue(call("batteryOptimization", "{}").getBoolean("ignoring"));

        assertFalse(call("pushServiceStatus", "{}").getBoolean("configured"));
        // A default FirebaseApp makes push count as configured. The finally block clears it so
        // other tests see none.
        FirebaseApp.INSTANCES.put("[DEFAULT]", new FirebaseApp());
        try {
            assertTrue(call("pushServiceStatus", "{}").getBoolean("configured"));
        } finally {
            FirebaseApp.INSTANCES.clear();
        }
    }

    @Test
    public void settingsScreensOpen() throws Exception {
        call("openAppSettings", "{}");
        Intent intent = nextStarted();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, intent.getAction());
        // App settings open the details screen via a package: URI.
        assertEquals("package:" + PACKAGE, intent.getDataString());

        call("openNotificationSettings", "{}");
        intent = nextStarted();
        assertEquals(PACKAGE, intent.getStringExtra(Settings.EXTRA_APP_PACKAGE));
        // Without a channel argument no channel extra is sent; with one, the id is passed through
        // unchanged.
        assertFalse(intent.hasExtra(Settings.EXTRA_CHANNEL_ID));
        call("openNotificationSettings", "{\"channel\":\"late_orders_v2\"}");
        assertEquals("late_orders_v2", nextStarted().getStringExtra(Settings.EXTRA_CHANNEL_ID));

        call("openBatteryOptimizationSettings", "{}");
        assertEquals(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS, nextStarted().getAction());
        // From here only resolvable intents can start. The battery screen cannot be found, so the
        // plugin falls back to the app details screen that allowAppSettings makes resolvable.
        shadowOf(activity.getApplication()).checkActivities(true);
        allowAppSettings();
        call("openBatteryOptimizationSettings", "{}");
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, nextStarted().getAction());
    }

    @Test
    public void oemSettingsOpenTheFirstVendorScreenOrFallBack() throws Exception {
        shadowOf(activity.getApplication()).checkActivities(true);
        // With neither a vendor screen nor app details resolvable, nothing opens and the result
        // says a fallback was tried.
        assertEquals("{\"opened\":false,\"target\":\"autostart\",\"fallback\":true}",
            call("openOemSettings", "{\"target\":\"autostart\"}").toString());

        allowAppSettings();
        // Once app details can be resolved, the fallback opens it and the result reports opened
        // true.
        assertEquals("{\"opened\":true,\"target\":\"power_manager\",\"fallback\":true}",
            call("openOemSettings", "{\"target\":\"power_manager\"}").toString());
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, nextStarted().getAction());
        // A missing target defaults to "app_details".
        assertEquals("app_details", call("openOemSettings", "{}").getString("target"));
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, nextStarted().getAction());

        ComponentName huawei = new ComponentName("com.huawei.systemmanager", "com.huawei.systemmanager.optimize.process.ProtectActivity");
        // Once a vendor activity for autostart is installed, it is opened directly and fallback is
        // false.
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(huawei);
        assertEquals("{\"opened\":true,\"target\":\"autostart\",\"fallback\":false}",
            call("openOemSettings", "{\"target\":\"autostart\"}").toString());
        assertEquals(huawei, nextStarted().getComponent());
    }

    /**
     * Installs a settings activity whose filter matches the details action, the default category
     * and the package scheme. This is what a "package:" intent needs in order to resolve.
     */
    private void allowAppSettings() {
        ComponentName settings = new ComponentName("com.android.settings", "com.android.settings.AppDetails");
        PackageManager packageManager = activity.getPackageManager();
        shadowOf(packageManager).addActivityIfNotPresent(settings);
        IntentFilter filter = new IntentFilter(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("package");
        shadowOf(packageManager).addIntentFilterForActivity(settings, filter);
    }
}
