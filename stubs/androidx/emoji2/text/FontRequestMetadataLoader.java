package androidx.emoji2.text;

import java.util.concurrent.Executor;

import loading.LoaderCallback;

/**
 * Stand-in for emoji2's font metadata loader. The font provider is a device service that is not
 * rebuilt: loading on the executor reports the font loaded.
 */
public final class FontRequestMetadataLoader {
    public final Object lock = new Object();
    public Executor executor;

    /**
     * onLoadFailed is never reached here, while emoji2's loader calls it when fetching the font
     * from the provider fails.
     */
    public void load(LoaderCallback callback) {
        Executor loadingExecutor;
        synchronized (lock) {
            loadingExecutor = executor;
        }
        loadingExecutor.execute(callback::onLoaded);
    }
}
