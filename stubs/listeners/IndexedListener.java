package listeners;

import android.app.Activity;

import splash.SplashController;

/**
 * Stand-in for the splash plugin's exit listener. Only the splash window, which is not rebuilt,
 * would call it.
 */
public final class IndexedListener {

    public IndexedListener(int kind, SplashController controller, Activity activity) {
    }
}
