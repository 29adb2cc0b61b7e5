package androidx.emoji2.text;

import java.util.concurrent.Executor;

import loading.LoaderCallback;

/**
 * Stand-in for emoji2's font metadata loader. The font provider is a device service that is not
 * rebuilt: loading on the executor reports the font loaded.
 */
public final class s_2 {
    public final Object d = new Object();
    public Executor f;

    public void a(LoaderCallback callback) {
        Executor executor;
        synchronized (d) {
            executor = f;
        }
        executor.execute(callback::onLoaded);
    }
}
