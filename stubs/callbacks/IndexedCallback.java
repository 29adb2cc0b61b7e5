package callbacks;

import splash.SplashController;

/**
 * Stand-in for the splash plugin's keep condition. Only the splash window, which is not rebuilt,
 * would ask it whether to keep the splash.
 */
public final class IndexedCallback {

    public IndexedCallback(int kind, SplashController controller) {
    }
}
