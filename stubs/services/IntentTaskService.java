package services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import app.tasks.DispatchTask;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import tasks.CompletionSignal;

/**
 * Stand-in for Firebase's intent service: handles each intent on one background thread and stops
 * itself once the handling has completed.
 */
public abstract class IntentTaskService extends Service {
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public abstract void handleIntent(Intent intent);

    /**
     * This stub binds nothing, while Firebase's intent service returns a binder for callers inside
     * the app.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        CompletionSignal signal = new CompletionSignal();
        executor.execute(new DispatchTask(this, intent, signal, 6));
        executor.execute(() -> {
            try {
                signal.await();
                stopSelf(startId);
            } catch (InterruptedException error) {
                Thread.currentThread().interrupt();
            }
        });
        return START_NOT_STICKY;
    }
}
