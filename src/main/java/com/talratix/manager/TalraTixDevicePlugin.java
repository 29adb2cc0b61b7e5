/*
 * Exposes device controls and diagnostics to the web layer as Capacitor plugin methods, and each
 * one reads its options from the PluginCall and answers through it. Lock-task calls move onto the
 * UI thread before they touch the activity. Status calls query system services for activity,
 * device policy, notification, audio and power, and turn the answers into JSObject fields with
 * string labels. Settings calls build Intents and launch them through shared helpers that add
 * FLAG_ACTIVITY_NEW_TASK and either fall back or report failure. The class holds no fields, so
 * calls share no state beyond the system services they query.
 */
package com.talratix.manager;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;

import activity.PluginCallContext;

import androidx.core.app.NotificationManagerCompat;

import app.tasks.DispatchTask;

import channels.NotificationChannelSetup;

import com.getcapacitor.JSArray;
import com.getcapacitor.JSObject;
import com.getcapacitor.Plugin;
import com.getcapacitor.PluginCall;
import com.getcapacitor.PluginMethod;
import com.getcapacitor.annotation.CapacitorPlugin;
import com.google.firebase.FirebaseApp;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Native bridge for lock-task mode, notification and audio diagnostics,
 * and system settings shortcuts.
 *
 * stopLockTask() resolves even when there's no active lock-task session.
 */
@CapacitorPlugin(name = "TalraTixDevice")
public class TalraTixDevicePlugin extends Plugin {

    @PluginMethod
    public void getLockTaskState(PluginCall call) {
        Context context = this.getContext();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        DevicePolicyManager dpm = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
        // A missing DevicePolicyManager counts as not device owner, so deviceOwner is false
        // instead of throwing.
        boolean isDeviceOwner = dpm != null && dpm.isDeviceOwnerApp(context.getPackageName());
        // Stays "none" when the ActivityManager is unavailable, so the result always carries a
        // mode.
        String mode = "none";

        if (am != null) {
            // Maps the platform constant to a label, for example LOCK_TASK_MODE_PINNED becomes
            // "pinned"; any unrecognised value falls into default and reports "none".
            switch (am.getLockTaskModeState()) {
                case ActivityManager.LOCK_TASK_MODE_LOCKED:
                    mode = "locked";
                    break;
                case ActivityManager.LOCK_TASK_MODE_PINNED:
                    mode = "pinned";
                    break;
                case ActivityManager.LOCK_TASK_MODE_NONE:
                default:
                    mode = "none";
                    break;
            }
        }

        JSObject result = new JSObject();
        result.put("mode", mode);
        result.put("deviceOwner", isDeviceOwner);
        call.resolve(result);
    }

    @PluginMethod
    public void startLockTask(final PluginCall call) {
        final Activity activity = this.getActivity();

        // Lock task needs a foreground activity, so the call is rejected at once instead of being
        // posted.
        if (activity == null) {
            call.reject("No activity to lock", null, null);
            return;
        }

        // startLockTask must run on the UI thread, so the work is posted as a DispatchTask, and
        // the call is resolved or rejected later from that task's path.
        activity.runOnUiThread(new DispatchTask(this, activity, call, -1));
    }

    /**
     * Static entry that forwards to the private doStartLockTask with the given plugin, activity
     * and call.
     */
    public static void runStartLockTask(TalraTixDevicePlugin plugin, PluginCallContext activity, PluginCall call) {
        plugin.doStartLockTask(activity, call);
    }

    @PluginMethod
    public void stopLockTask(final PluginCall call) {
        final Activity activity = this.getActivity();

        if (activity == null) {
            call.reject("No activity to unlock", null, null);
            return;
        }

        // Posted to the UI thread like startLockTask, and doStopLockTask resolves the call from
        // there.
        activity.runOnUiThread(() -> doStopLockTask(activity, call));
    }

    @PluginMethod
    public void playChannelSound(PluginCall call) {
        String channelId = call.getString("channel", null);
        String resourceName = null;

        // Only these two channel keys map to a sound; for example "late_orders" selects
        // "dh_order_late_v2", while any other value or a missing channel leaves resourceName null
        // and resolves played=false.
        if ("new_orders".equals(channelId)) {
            resourceName = "dh_new_order_v2";
        } else if ("late_orders".equals(channelId)) {
            resourceName = "dh_order_late_v2";
        }

        JSObject result = new JSObject();

        if (resourceName == null) {
            result.put("played", false);
            call.resolve(result);
            return;
        }

        Context context = this.getContext();
        // getIdentifier returns 0 when no raw resource has that name, which is handled next as
        // played=false.
        int resourceId = context.getResources().getIdentifier(resourceName, "raw", context.getPackageName());

        if (resourceId == 0) {
            result.put("played", false);
            call.resolve(result);
            return;
        }

        // USAGE_NOTIFICATION routes playback through the notification stream, so its volume and
        // the ringer settings reported by audioStatus apply.
        AudioAttributes attributes = new AudioAttributes.Builder()
            .setUsage(AudioAttributes.USAGE_NOTIFICATION)
            .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
            .build();

        try {
            Uri uri = Uri.parse("android.resource://" + context.getPackageName() + "/" + resourceId);
            MediaPlayer player = new MediaPlayer();
            player.setAudioAttributes(attributes);
            player.setDataSource(context, uri);
            // Each call creates its own MediaPlayer, and the player releases itself once playback
            // ends.
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    mediaPlayer.release();
                }
            });
            player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                    mediaPlayer.release();
                    // Returning true marks the error as handled, so onCompletion is not also
                    // called and the player is released only once.
                    return true;
                }
            });
            // prepare() is synchronous, so start() can follow at once; played=true means playback
            // began, not that it finished.
            player.prepare();
            player.start();
            result.put("played", true);
        } catch (IOException error) {
            result.put("played", false);
        }

        call.resolve(result);
    }

    @PluginMethod
    public void ensureChannels(PluginCall call) {
        // The result lists whichever ids NotificationChannelSetup returns, copied in order into
        // the "created" array.
        ArrayList<String> created = NotificationChannelSetup.createChannels(this.getContext());
        JSONArray channels = new JSArray();
        for (String channelId : created) {
            channels.put(channelId);
        }
        JSObject result = new JSObject();
        result.put("created", channels);
        call.resolve(result);
    }

    @PluginMethod
    public void notificationStatus(PluginCall call) {
        Context context = this.getContext();
        // Channels only exist from API 26, so below that the manager is left null and
        // channelStatus reports defaults.
        NotificationManager notificationManager = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
            ? (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)
            : null;
        JSONArray channels = new JSArray();
        channels.put(channelStatus(notificationManager, "new_orders_v2", "New online orders"));
        channels.put(channelStatus(notificationManager, "late_orders_v2", "Orders waiting too long"));

        JSObject result = new JSObject();
        // "enabled" is the app-wide notification switch, independent of the per-channel "blocked"
        // flags in "channels".
        result.put("enabled", new NotificationManagerCompat(context).notificationManager.areNotificationsEnabled());
        result.put("channels", channels);
        call.resolve(result);
    }

    @PluginMethod
    public void audioStatus(PluginCall call) {
        Context context = this.getContext();
        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        JSObject result = new JSObject();

        // Without an AudioManager only supported=false is returned, and every volume field is
        // omitted.
        if (audio == null) {
            result.put("supported", false);
            call.resolve(result);
            return;
        }

        result.put("supported", true);
        // Each stream reports its current level beside its maximum, for example notificationVolume
        // 5 with notificationMax 7, so the caller can compute a fraction.
        result.put("notificationVolume", audio.getStreamVolume(AudioManager.STREAM_NOTIFICATION));
        result.put("notificationMax", audio.getStreamMaxVolume(AudioManager.STREAM_NOTIFICATION));
        result.put("alarmVolume", audio.getStreamVolume(AudioManager.STREAM_ALARM));
        result.put("alarmMax", audio.getStreamMaxVolume(AudioManager.STREAM_ALARM));
        result.put("musicVolume", audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        result.put("musicMax", audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        result.put("ringerMode", ringerModeName(audio.getRingerMode()));
        result.put("dndActive", dndActive(context));
        call.resolve(result);
    }

    @PluginMethod
    public void batteryOptimization(PluginCall call) {
        Context context = this.getContext();
        JSObject result = new JSObject();

        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // A null PowerManager reports ignoring=false, while supported is always true.
        boolean ignoring = powerManager != null && powerManager.isIgnoringBatteryOptimizations(context.getPackageName());

        result.put("supported", true);
        result.put("ignoring", ignoring);
        call.resolve(result);
    }

    @PluginMethod
    public void pushServiceStatus(PluginCall call) {
        // Configured once the registry holds at least one instance.
        JSObject result = new JSObject();
        ArrayList<?> instances;
        // The instance map is copied while holding FirebaseApp.LOCK, so it is read without racing
        // concurrent initialisation, and the emptiness check runs on the copy.
        synchronized (FirebaseApp.LOCK) {
            instances = new ArrayList<>(FirebaseApp.INSTANCES.values());
        }
        result.put("configured", !instances.isEmpty());
        call.resolve(result);
    }

    @PluginMethod
    public void openAppSettings(PluginCall call) {
        // A launch failure is swallowed by startActivitySafely, so the call resolves whether or
        // not the screen opened.
        startActivitySafely(this.getContext(), appSettingsIntent(this.getContext()));
        call.resolve();
    }

    @PluginMethod
    public void openNotificationSettings(PluginCall call) {
        Context context = this.getContext();
        String channelId = call.getString("channel", null);
        Intent intent;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
            // Without a channel id the intent opens the app's notification page instead of a
            // specific channel.
            if (channelId != null) {
                intent.putExtra(Settings.EXTRA_CHANNEL_ID, channelId);
            }
        } else {
            intent = appSettingsIntent(context);
        }

        startActivitySafely(context, intent);
        call.resolve();
    }

    @PluginMethod
    public void openBatteryOptimizationSettings(PluginCall call) {
        Context context = this.getContext();
        // If the battery optimisation screen fails to start, the app details screen is launched
        // instead.
        startActivitySafely(
            context,
            new Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS),
            appSettingsIntent(context)
        );
        call.resolve();
    }

    @PluginMethod
    public void openOemSettings(PluginCall call) {
        // The default "app_details" matches no case, so it goes straight to the app settings
        // fallback with fallback=true.
        String target = call.getString("target", "app_details");
        Context context = this.getContext();
        ArrayList<Intent> intents = new ArrayList<>();

        switch (target) {
            case "battery_optimization":
                intents.add(new Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS));
                break;
            case "autostart":
                // Vendor-specific auto-start screens, tried in order; if
                // none opens, app settings are opened instead.
                intents.add(componentIntent("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity"));
                // Both Huawei screens are listed because either may be the one present; the loop
                // stops at the first that starts.
                intents.add(componentIntent("com.huawei.systemmanager", "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity"));
                intents.add(componentIntent("com.huawei.systemmanager", "com.huawei.systemmanager.optimize.process.ProtectActivity"));
                intents.add(componentIntent("com.coloros.safecenter", "com.coloros.safecenter.permission.startup.StartupAppListActivity"));
                intents.add(componentIntent("com.oppo.safe", "com.oppo.safe.permission.startup.StartupAppListActivity"));
                intents.add(componentIntent("com.oneplus.security", "com.oneplus.security.chainlaunch.view.ChainLaunchAppListActivity"));
                break;
            case "power_manager":
                intents.add(componentIntent("com.samsung.android.lool", "com.samsung.android.sm.battery.ui.BatteryActivity"));
                intents.add(componentIntent("com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.BgStartUpManagerActivity"));
                intents.add(componentIntent("com.iqoo.secure", "com.iqoo.secure.ui.phoneoptimize.BgStartUpManager"));
                break;
            default:
                break;
        }

        // Example: "autostart" on a device with none of these packages makes every
        // tryStartActivity return false, then app settings open, giving opened=true and
        // fallback=true.
        boolean opened = false;
        boolean fallback = false;
        for (Intent intent : intents) {
            if (tryStartActivity(context, intent)) {
                opened = true;
                break;
            }
        }

        if (!opened) {
            // fallback is true whenever no listed intent opened, including when the list was
            // empty, and opened then reflects only whether app settings started.
            opened = tryStartActivity(context, appSettingsIntent(context));
            fallback = true;
        }

        JSObject result = new JSObject();
        result.put("opened", opened);
        result.put("target", target);
        result.put("fallback", fallback);
        call.resolve(result);
    }

    private Intent appSettingsIntent(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The "package:" URI scopes ACTION_APPLICATION_DETAILS_SETTINGS to this app.
        intent.setData(Uri.parse("package:" + context.getPackageName()));
        return intent;
    }

    private JSObject channelStatus(NotificationManager notificationManager, String id, String fallbackName) {
        JSObject result = new JSObject();
        result.put("id", id);

        // A null manager on older releases and an unknown channel id both take the default branch
        // below.
        NotificationChannel channel = notificationManager != null ? notificationManager.getNotificationChannel(id) : null;

        // Defaults depend on the release: on API 26 and above a missing channel reports importance
        // IMPORTANCE_NONE and blocked=true, and below that importance is -1 and blocked=false.
        if (channel == null) {
            result.put("name", fallbackName);
            result.put(
                "importance",
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? NotificationManager.IMPORTANCE_NONE : -1
            );
            result.put("blocked", Build.VERSION.SDK_INT >= Build.VERSION_CODES.O);
            result.put("sound", JSONObject.NULL);
            return result;
        }

        result.put("name", channel.getName());
        result.put("importance", channel.getImportance());
        // Only IMPORTANCE_NONE counts as blocked, so a channel lowered to IMPORTANCE_MIN still
        // reports blocked=false.
        result.put("blocked", channel.getImportance() == NotificationManager.IMPORTANCE_NONE);
        result.put("sound", channel.getSound() != null ? channel.getSound().toString() : JSONObject.NULL);
        return result;
    }

    private boolean dndActive(Context context) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Do Not Disturb counts as active for any filter other than ALL or UNKNOWN, for example
        // INTERRUPTION_FILTER_PRIORITY gives true.
        return notificationManager != null
            && notificationManager.getCurrentInterruptionFilter() != NotificationManager.INTERRUPTION_FILTER_ALL
            && notificationManager.getCurrentInterruptionFilter() != NotificationManager.INTERRUPTION_FILTER_UNKNOWN;
    }

    private String ringerModeName(int ringerMode) {
        switch (ringerMode) {
            case AudioManager.RINGER_MODE_SILENT:
                return "silent";
            case AudioManager.RINGER_MODE_VIBRATE:
                return "vibrate";
            // Any unrecognised ringer mode is reported as "normal".
            case AudioManager.RINGER_MODE_NORMAL:
            default:
                return "normal";
        }
    }

    /**
     * The intent is explicit, so if that package or activity is absent, starting it throws, and
     * tryStartActivity turns that into false.
     */
    private Intent componentIntent(String packageName, String className) {
        Intent intent = new Intent();
        intent.setClassName(packageName, className);
        return intent;
    }

    private void startActivitySafely(Context context, Intent intent) {
        startActivitySafely(context, intent, null);
    }

    private void startActivitySafely(Context context, Intent intent, Intent fallback) {
        // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK, so it
        // is added before every launch.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        try {
            context.startActivity(intent);
        } catch (Exception error) {
            // Without a fallback the failure is swallowed silently; the fallback launch itself is
            // outside the try, so an exception from it reaches the caller.
            if (fallback != null) {
                fallback.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(fallback);
            }
        }
    }

    /**
     * Catches any Exception, including a not-found or security error, and turns it into false so
     * callers can try the next intent.
     */
    private boolean tryStartActivity(Context context, Intent intent) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        try {
            context.startActivity(intent);
            return true;
        } catch (Exception error) {
            return false;
        }
    }

    private void doStartLockTask(Activity activity, PluginCall call) {
        try {
            Context appContext = this.getContext();
            DevicePolicyManager dpm = (DevicePolicyManager) appContext.getSystemService(
                Context.DEVICE_POLICY_SERVICE
            );
            // The admin component must match the device-admin receiver that holds device
            // ownership, or setLockTaskPackages throws.
            ComponentName adminComponent = new ComponentName(appContext, TalraTixDeviceAdmin.class);

            // Lock-task packages are only set when the app is device owner;
            // startLockTask() is called either way.
            if (dpm != null && dpm.isDeviceOwnerApp(appContext.getPackageName())) {
                // Allow-listing the app's own package lets startLockTask enter full locked mode;
                // without device owner the platform falls back to screen pinning, which
                // getLockTaskState reports as "pinned".
                dpm.setLockTaskPackages(adminComponent, new String[] { appContext.getPackageName() });
            }

            activity.startLockTask();
            call.resolve();
        } catch (Exception error) {
            // Any exception from the policy call or startLockTask rejects with its message and
            // keeps the exception as the cause.
            call.reject("startLockTask failed: " + error.getMessage(), null, error);
        }
    }

    private static void doStopLockTask(Activity activity, PluginCall call) {
        try {
            // Only IllegalStateException is absorbed; any other exception propagates, and the call
            // is not resolved.
            activity.stopLockTask();
        } catch (IllegalStateException ignored) {
            // No active lock-task; treat as success.
        }
        call.resolve();
    }
}
