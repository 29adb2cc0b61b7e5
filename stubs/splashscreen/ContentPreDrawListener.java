package splashscreen;

import android.view.ViewTreeObserver;

import splash.SplashController;
import splash.SplashSettings;

/**
 * Stand-in for the splash plugin's pre-draw listener: the first pre-draw shows the splash.
 */
public final class ContentPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    private final SplashController controller;

    public ContentPreDrawListener(SplashController controller, SplashSettings settings) {
        this.controller = controller;
    }

    @Override
    public boolean onPreDraw() {
        controller.showing = true;
        controller.contentView.getViewTreeObserver().removeOnPreDrawListener(this);
        return true;
    }
}
