package auth;

import android.app.Activity;

/**
 * Stand-in for the sign-in service's loader callbacks, made for the activity they report to.
 */
public class SignInLoaderCallbacks {
    public final Activity activity;

    public SignInLoaderCallbacks(Activity activity) {
        this.activity = activity;
    }
}
