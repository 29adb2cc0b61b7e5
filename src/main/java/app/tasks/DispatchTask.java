/*
 * Packs one deferred action into a Runnable: kind picks the branch of run, and the three Object
 * fields carry that branch's arguments, cast to the types it expects, so the constructor argument
 * order must match those casts. Several branches hand the fields straight to a static plugin
 * helper or to a web view's evaluateJavascript, while kinds 2, 5, 6 and 7 do their work inline.
 * Any kind not matched in the switch runs the device plugin's start-lock-task helper. Only the
 * constructor that takes a ScheduleCallback sets scheduleCallback, which kind 5 calls.
 */
package app.tasks;

import android.content.Intent;
import android.os.Build;
import android.webkit.ValueCallback;

import androidx.emoji2.text.BackgroundDefaultLoader;
import androidx.emoji2.text.FontRequestEmojiCompatConfig;
import androidx.emoji2.text.FontRequestMetadataLoader;
import androidx.emoji2.text.ShutdownExecutorCallback;

import activity.PluginCallContext;

import backends.EventBackend;

import callbacks.IndexedCallback;
import callbacks.ScheduleCallback;

import com.capacitorjs.plugins.statusbar.StatusBarPlugin;
import com.talratix.manager.TalraTixDevicePlugin;
import com.getcapacitor.community.database.sqlite.CapacitorSQLitePlugin;
import com.getcapacitor.cordova.MockCordovaWebViewImpl;
import com.getcapacitor.Bridge;
import com.getcapacitor.PluginCall;

import emoji.EmojiConfigFactory;

import listeners.IndexedListener;

import loading.LoaderCallback;

import scheduling.EventScheduler;

import services.IntentTaskService;

import splash.SplashController;
import splash.SplashSettings;

import splashscreen.ContentPreDrawListener;
import splashscreen.SplashScreenImpl;
import splashscreen.SplashScreenImpl31;

import store.StoreTask;

import tasks.CompletionSignal;

import transport.TransportEvent;
import transport.TransportTarget;

import uploader.UploadingBackend;

import java.util.concurrent.ThreadPoolExecutor;
import java.util.logging.Logger;

public final class DispatchTask implements Runnable {
    // Selects which deferred action runs.
    public final int kind;
    public final Object first;
    public final Object second;
    public final Object third;
    // Told the outcome of a kind 5 schedule.
    public final ScheduleCallback scheduleCallback;

    /**
     * Leaves scheduleCallback null; the objects must come in the order the chosen case casts them,
     * for example kind 0 takes plugin, exception, call.
     */
    public DispatchTask(Object first, Object second, Object third, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
        this.scheduleCallback = null;
    }

    @Override
    public void run() {
        switch (this.kind) {
            case 0:
                CapacitorSQLitePlugin.rejectWithError((CapacitorSQLitePlugin) this.first, (Exception) this.second, (PluginCall) this.third);
                break;
            case 1:
                CapacitorSQLitePlugin.rejectWithMessage(
                    (CapacitorSQLitePlugin) this.first, (String) this.second, (PluginCall) this.third
                );
                break;
            case 2:
                // Builds an emoji font config for the loader's context and starts loading its
                // metadata on the given executor with a ShutdownExecutorCallback that wraps
                // callback and executor. On any failure, including a missing config, the callback
                // gets the error and the executor is shut down directly.
                BackgroundDefaultLoader loader = (BackgroundDefaultLoader) this.first;
                LoaderCallback callback = (LoaderCallback) this.second;
                ThreadPoolExecutor executor = (ThreadPoolExecutor) this.third;
                try {
                    FontRequestEmojiCompatConfig config = EmojiConfigFactory.create(loader.context);
                    if (config == null) {
                        // Throwing here routes a missing config to the same catch block as any
                        // other failure.
                        throw new RuntimeException("EmojiCompat font provider not available on this device.");
                    }
                    FontRequestMetadataLoader metadataLoader = config.metadataLoader;
                    // The executor is assigned while holding the loader's lock.
                    synchronized (metadataLoader.lock) {
                        metadataLoader.executor = executor;
                    }
                    config.metadataLoader.load(new ShutdownExecutorCallback(callback, executor));
                } catch (Throwable error) {
                    callback.onLoadFailed(error);
                    executor.shutdown();
                }
                break;
            // Kinds 3 and 4 run the same script call on two different web view holders: the bridge
            // and the Cordova mock view.
            case 3:
                ((Bridge) this.first).webView.evaluateJavascript(
                    (String) this.second, (ValueCallback) this.third
                );
                break;
            case 4:
                ((MockCordovaWebViewImpl) this.first).webView.evaluateJavascript(
                    (String) this.second, (ValueCallback) this.third
                );
                break;
            case 5:
                EventScheduler scheduler = (EventScheduler) this.first;
                TransportTarget target = (TransportTarget) this.second;
                String backendName = target.backendName;
                TransportEvent event = (TransportEvent) this.third;
                Logger logger = EventScheduler.LOGGER;
                try {
                    // The backend is looked up by the target's name; when found, that backend
                    // (cast to UploadingBackend) prepares the event, a kind 2 StoreTask runs
                    // through the scheduler's guard, and the callback then gets null.
                    EventBackend backend = scheduler.backendRegistry.get(backendName);
                    if (backend != null) {
                        TransportEvent preparedEvent = ((UploadingBackend) backend).prepareEvent(event);
                        scheduler.guard.runGuarded(new StoreTask(scheduler, target, preparedEvent, 2));
                        this.scheduleCallback.onSchedule(null);
                    } else {
                        // With an unregistered backend, the event is dropped after a warning and
                        // the callback is given the error.
                        String message = "Transport backend '" + backendName + "' is not registered";
                        logger.warning(message);
                        this.scheduleCallback.onSchedule(new IllegalArgumentException(message));
                    }
                } catch (Exception ex) {
                    // Failures from lookup, preparation or storing are logged with their message
                    // and passed to the callback rather than thrown out of run.
                    logger.warning("Error scheduling event " + ex.getMessage());
                    this.scheduleCallback.onSchedule(ex);
                }
                break;
            case 6:
                IntentTaskService intentService = (IntentTaskService) this.first;
                Intent intent = (Intent) this.second;
                CompletionSignal completion = (CompletionSignal) this.third;
                try {
                    intentService.handleIntent(intent);
                } finally {
                    completion.complete(null);
                }
                break;
            case 7:
                SplashController splashController = (SplashController) this.first;
                PluginCallContext pluginCallContext = (PluginCallContext) this.second;
                SplashSettings settings = (SplashSettings) this.third;
                SplashScreenImpl splashScreen;
                // Android 12 (API 31, S) and later get SplashScreenImpl31, and older versions get
                // the base implementation.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    splashScreen = new SplashScreenImpl31(pluginCallContext);
                } else {
                    splashScreen = new SplashScreenImpl(pluginCallContext);
                }
                splashScreen.install();
                splashScreen.setKeepCondition(new IndexedCallback(17, splashController));
                // An exit listener is set only for a positive exit duration; zero or negative sets
                // none.
                if (splashController.config.exitDuration.intValue() > 0) {
                    splashScreen.setExitListener(new IndexedListener(7, splashController, pluginCallContext));
                }
                // The content view and its pre-draw listener are kept on the controller, and the
                // listener is registered on that view's tree observer, which calls it before each
                // draw.
                splashController.contentView = pluginCallContext.findViewById(android.R.id.content);
                splashController.preDrawListener = new ContentPreDrawListener(splashController, settings);
                splashController.contentView.getViewTreeObserver().addOnPreDrawListener(splashController.preDrawListener);
                break;
            case 8:
                StatusBarPlugin.setOverlaysWebView(
                    (StatusBarPlugin) this.first, (Boolean) this.second, (PluginCall) this.third
                );
                break;
            default:
                // Every kind not matched above ends here, including negative values and values
                // beyond 8.
                TalraTixDevicePlugin.runStartLockTask(
                    (TalraTixDevicePlugin) this.first,
                    (PluginCallContext) this.second,
                    (PluginCall) this.third
                );
                break;
        }
    }

    /**
     * Sets kind 5, with fields in the order case 5 reads them: scheduler, target, event. The
     * callback is told whether the event was stored.
     */
    public DispatchTask(EventScheduler scheduler, TransportTarget target, ScheduleCallback scheduleCallback, TransportEvent event) {
        this.kind = 5;
        this.first = scheduler;
        this.second = target;
        this.third = event;
        this.scheduleCallback = scheduleCallback;
    }
}
