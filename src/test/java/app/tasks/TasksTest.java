/*
 * Runs ProgressEventTask, PluginCallTask and DispatchTask against real plugins and services on a
 * Robolectric-started MainActivity. The areas covered are SQLite events and call settling, emoji
 * font loading, script evaluation, transport event storage, the splash screen and the status bar
 * overlay. A trailing int argument picks which action a task performs, and each test pins the
 * effect of one mode. start rebuilds the activity and bridge before every test. runAndReadWebView
 * runs a task, drains the main looper and returns the last script the bridge's WebView evaluated.
 */
package app.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Looper;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import androidx.emoji2.text.BackgroundDefaultLoader;

import com.capacitorjs.plugins.statusbar.StatusBarPlugin;
import com.getcapacitor.JSObject;
import com.getcapacitor.PluginCall;
import com.getcapacitor.community.database.sqlite.CapacitorSQLitePlugin;
import com.getcapacitor.cordova.MockCordovaWebViewImpl;
import com.getcapacitor.Bridge;
import com.talratix.manager.MainActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import loading.LoaderCallback;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import scheduling.EventScheduler;

import splash.SplashController;
import splash.SplashSettings;

import splashscreen.SplashScreenImpl;
import splashscreen.SplashScreenImpl31;

import transport.TransportEvent;
import transport.TransportTarget;

import uploader.UploadingBackend;

@RunWith(RobolectricTestRunner.class)
public class TasksTest {
    /**
     * These are rebuilt by start before each test, so no test sees plugin state left by another.
     */
    private MainActivity activity;
    private Bridge bridge;
    private CapacitorSQLitePlugin sqlite;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        bridge = activity.getBridge();
        // The SQLite plugin is looked up by the name it is registered under on the bridge.
        sqlite = (CapacitorSQLitePlugin) bridge.getPlugin("CapacitorSQLite");
    }

    private String runAndReadWebView(Runnable task) {
        task.run();
        // Drains the main looper so a script posted there is evaluated before the last one is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(bridge.webView).getLastEvaluatedJavascript();
    }

    @Test
    public void progressEventsReachTheWebView() {
        // The loop index is the task kind: 0 is import progress, 1 is export progress and 2 is the
        // biometric event.
        String[] events = { "sqliteImportProgressEvent", "sqliteExportProgressEvent", "sqliteBiometricEvent" };
        for (int kind = 0; kind < 3; kind++) {
            ProgressEventTask task = new ProgressEventTask(sqlite, kind);
            task.values = new HashMap<>();
            task.values.put("progress", "50%");
            task.values.put("result", true);
            task.values.put("message", "ok");
            // All three values are set, but kinds 0 and 1 send only progress, giving
            // {"progress":"50%"}. Kind 2 sends result and message and drops progress.
            String data = kind < 2 ? "{\"progress\":\"50%\"}" : "{\"result\":true,\"message\":\"ok\"}";
            assertEquals("window.Capacitor.triggerEvent(\"" + events[kind] + "\", " + data + ")", runAndReadWebView(task));
        }
    }

    @Test
    public void sqliteCallsAreSettled() {
        PluginCall resolved = new PluginCall(new JSObject());
        // Mode 0 resolves the call with result true and mode 1 with false. Resolving the same call
        // twice keeps the latest result.
        new PluginCallTask(sqlite, resolved, 0).run();
        assertEquals("{\"result\":true}", resolved.getResult().toString());
        new PluginCallTask(sqlite, resolved, 1).run();
        assertEquals("{\"result\":false}", resolved.getResult().toString());

        PluginCall rejected = new PluginCall(new JSObject());
        // Mode 0 rejects with the exception's message and mode 1 with the given string. A rejected
        // call holds no result.
        new DispatchTask(sqlite, new IllegalStateException("database locked"), rejected, 0).run();
        assertEquals("database locked", rejected.getErrorMessage());
        new DispatchTask(sqlite, "not open", rejected, 1).run();
        assertEquals("not open", rejected.getErrorMessage());
        assertNull(rejected.getResult());
    }

    @Test
    public void emojiFontLoadsOnlyWithAProvider() throws Exception {
        List<String> outcomes = new ArrayList<>();
        LoaderCallback callback = new LoaderCallback() {
            @Override
            public void onLoaded() {
                outcomes.add("loaded");
            }

            @Override
            public void onLoadFailed(Throwable error) {
                outcomes.add(error.getMessage());
            }
        };
        // A one-thread executor that the loader task is expected to shut down whether or not
        // loading succeeds.
        ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 1, 1, TimeUnit.SECONDS, new LinkedBlockingQueue<>());
        new DispatchTask(new BackgroundDefaultLoader(activity), callback, executor, 2).run();
        // With no emoji font provider installed, loading fails with this message, and the executor
        // is still shut down.
        assertEquals("[EmojiCompat font provider not available on this device.]", outcomes.toString());
        assertTrue(executor.isShutdown());

        // Registering a provider that answers the LOAD_EMOJI_FONT action is what lets the second
        // load succeed.
        ComponentName provider = new ComponentName("com.fonts", "com.fonts.EmojiProvider");
        shadowOf(activity.getPackageManager()).addProviderIfNotPresent(provider);
        shadowOf(activity.getPackageManager()).addIntentFilterForProvider(provider, new IntentFilter("androidx.content.action.LOAD_EMOJI_FONT"));
        outcomes.clear();
        executor = new ThreadPoolExecutor(1, 1, 1, TimeUnit.SECONDS, new LinkedBlockingQueue<>());
        new DispatchTask(new BackgroundDefaultLoader(activity), callback, executor, 2).run();
        // Waits up to 5 s for the background load to finish and shut the executor down before the
        // outcome is checked.
        assertTrue(executor.awaitTermination(5, TimeUnit.SECONDS));
        assertEquals("[loaded]", outcomes.toString());
    }

    @Test
    public void webViewsEvaluateTheScript() {
        ValueCallback<String> callback = value -> { };
        // Mode 3 evaluates on the bridge's WebView and mode 4 on a Cordova web view wrapper. Both
        // pass the callback through unchanged.
        new DispatchTask(bridge, "bridge()", callback, 3).run();
        assertEquals("bridge()", shadowOf(bridge.webView).getLastEvaluatedJavascript());
        assertSame(callback, shadowOf(bridge.webView).getLastEvaluatedJavascriptCallback());

        WebView cordova = new WebView(activity);
        new DispatchTask(new MockCordovaWebViewImpl(cordova), "cordova()", callback, 4).run();
        assertEquals("cordova()", shadowOf(cordova).getLastEvaluatedJavascript());
        assertSame(callback, shadowOf(cordova).getLastEvaluatedJavascriptCallback());
    }

    @Test
    public void eventsAreStoredForRegisteredBackendsOnly() {
        EventScheduler scheduler = new EventScheduler();
        // Only the "cct" backend is registered, so events for any other target name are refused.
        scheduler.backendRegistry.put("cct", new UploadingBackend());
        TransportTarget target = new TransportTarget("cct");
        List<Exception> outcomes = new ArrayList<>();
        // On success the callback receives null, as outcomes.get(0) later confirms.
        new DispatchTask(scheduler, target, outcomes::add, new TransportEvent("payload", new HashMap<>())).run();
        TransportEvent stored = scheduler.guard.persisted.get(target).get(0);
        assertEquals("payload", stored.payload);
        // The stored event gains sdk-version and model metadata taken from the running device.
        assertEquals(String.valueOf(Build.VERSION.SDK_INT), stored.metadata.get("sdk-version"));
        assertEquals(Build.MODEL, stored.metadata.get("model"));

        List<String> warnings = new ArrayList<>();
        // add returns true, so the negated filter records every message while stopping the record
        // from being logged.
        EventScheduler.LOGGER.setFilter(record -> !warnings.add(record.getMessage()));
        TransportTarget unknown = new TransportTarget("other");
        new DispatchTask(scheduler, unknown, outcomes::add, new TransportEvent("payload", new HashMap<>())).run();
        // The filter is removed again so later tests log normally.
        EventScheduler.LOGGER.setFilter(null);
        assertEquals("[Transport backend 'other' is not registered]", warnings.toString());
        assertFalse(scheduler.guard.persisted.containsKey(unknown));
        assertNull(outcomes.get(0));
        // A refused event is reported twice: once as a logged warning and once as an exception
        // passed to the callback.
        assertEquals("Transport backend 'other' is not registered", outcomes.get(1).getMessage());
    }

    /**
     * Mode 7 installs the splash on the activity using the given exit duration. The controller is
     * returned so its state can be inspected.
     */
    private SplashController splashOnActivity(Integer exitDuration) {
        SplashSettings settings = new SplashSettings();
        settings.exitDuration = exitDuration;
        SplashController controller = new SplashController(settings);
        new DispatchTask(controller, activity, settings, 7).run();
        return controller;
    }

    @Test
    public void splashWaitsForTheFirstDraw() {
        SplashController controller = splashOnActivity(200);
        // At the test's SDK level the API 31 implementation is chosen, and a non-zero exit
        // duration gives it an exit listener.
        assertTrue(SplashScreenImpl.installed instanceof SplashScreenImpl31);
        assertTrue(SplashScreenImpl.installed.exitListener != null);
        assertSame(activity.findViewById(android.R.id.content), controller.contentView);
        // The controller reports showing only after the content view's first pre-draw pass.
        assertFalse(controller.showing);
        controller.contentView.getViewTreeObserver().dispatchOnPreDraw();
        assertTrue(controller.showing);

        splashOnActivity(0);
        // An exit duration of 0 installs no exit listener.
        assertNull(SplashScreenImpl.installed.exitListener);
        try {
            // A null exit duration throws NullPointerException rather than falling back to a
            // default.
            splashOnActivity(null);
            fail();
        } catch (NullPointerException expected) {
            // exitDuration is required.
        }
        // Forcing SDK_INT to 30 makes the base SplashScreenImpl be installed. The finally block
        // restores 35 so later tests run at the usual level.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 30);
        try {
            splashOnActivity(0);
            assertEquals(SplashScreenImpl.class, SplashScreenImpl.installed.getClass());
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 35);
        }
    }

    @Test
    public void statusBarOverlayTurnsOnAndOff() {
        StatusBarPlugin statusBar = (StatusBarPlugin) bridge.getPlugin("StatusBar");
        View decorView = activity.getWindow().getDecorView();
        PluginCall call = new PluginCall(new JSObject());
        // Mode 8 with true sets SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN on the decor view and resolves
        // with an empty object; false clears the flag.
        new DispatchTask(statusBar, true, call, 8).run();
        assertTrue((decorView.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN) != 0);
        assertEquals("{}", call.getResult().toString());
        new DispatchTask(statusBar, false, call, 8).run();
        assertEquals(0, decorView.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }
}
