package androidx.emoji2.text;

import java.util.concurrent.ThreadPoolExecutor;

import loading.LoaderCallback;

/**
 * Stand-in for emoji2's loader callback wrapper: passes each outcome on, then shuts the loading
 * executor down.
 */
public final class ShutdownExecutorCallback extends LoaderCallback {
    private final LoaderCallback callback;
    private final ThreadPoolExecutor executor;

    public ShutdownExecutorCallback(LoaderCallback callback, ThreadPoolExecutor executor) {
        this.callback = callback;
        this.executor = executor;
    }

    /**
     * Unlike emoji2, whose callback hands on the loaded metadata, this stub's onLoaded carries
     * none.
     */
    @Override
    public void onLoaded() {
        try {
            callback.onLoaded();
        } finally {
            executor.shutdown();
        }
    }

    @Override
    public void onLoadFailed(Throwable error) {
        try {
            callback.onLoadFailed(error);
        } finally {
            executor.shutdown();
        }
    }
}
