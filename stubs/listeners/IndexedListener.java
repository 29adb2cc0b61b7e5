package listeners;

import android.app.Activity;

import splash.SplashController;

/**
 * Stand-in for the splash plugin's exit listener; kind 7 marks the splash no longer showing.
 */
public final class IndexedListener {
    private final SplashController controller;

    public IndexedListener(int kind, SplashController controller, Activity activity) {
        this.controller = controller;
    }

    public void onSplashScreenExit() {
        controller.showing = false;
    }
}
