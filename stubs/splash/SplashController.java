package splash;

import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Stand-in for the splash plugin's controller: its settings, the content it waits on and whether
 * its splash is showing.
 */
public final class SplashController {
    public final SplashSettings config;
    public View contentView;
    public ViewTreeObserver.OnPreDrawListener preDrawListener;
    public boolean showing;

    public SplashController(SplashSettings config) {
        this.config = config;
    }
}
