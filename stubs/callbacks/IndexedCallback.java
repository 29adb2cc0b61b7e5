package callbacks;

import splash.SplashController;

/**
 * Stand-in for the splash plugin's keep condition; kind 17 keeps the splash while it is showing.
 */
public final class IndexedCallback {
    private final SplashController controller;

    public IndexedCallback(int kind, SplashController controller) {
        this.controller = controller;
    }

    public boolean shouldKeepOnScreen() {
        return controller.showing;
    }
}
