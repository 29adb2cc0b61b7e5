package activity;

import android.app.Activity;

/**
 * Stand-in for Capacitor's activity type: the activity that plugins see.
 */
public class PluginCallContext extends Activity {
}
