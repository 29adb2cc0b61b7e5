package splashscreen;

import android.app.Activity;

/**
 * Stand-in for androidx's splash screen on Android 12 and above.
 */
public class SplashScreenImpl31 extends SplashScreenImpl {

    public SplashScreenImpl31(Activity activity) {
        super(activity);
    }
}
