package splashscreen;

import android.app.Activity;

import callbacks.IndexedCallback;

import listeners.IndexedListener;

/**
 * Stand-in for androidx's splash screen. The window it draws is not rebuilt: it keeps the exit
 * listener it is given.
 */
public class SplashScreenImpl {
    /** The splash screen installed last. */
    public static SplashScreenImpl installed;

    public IndexedListener exitListener;

    public SplashScreenImpl(Activity activity) {
    }

    public void install() {
        installed = this;
    }

    /**
     * The condition is dropped here, while androidx keeps it and holds the splash on screen for as
     * long as it returns true.
     */
    public void setKeepCondition(IndexedCallback condition) {
    }

    public void setExitListener(IndexedListener listener) {
        this.exitListener = listener;
    }
}
