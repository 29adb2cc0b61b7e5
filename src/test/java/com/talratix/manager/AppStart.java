/*
 * Starts the app under Robolectric, makes one TalraTixDevice call as the web app would, and prints
 * the rejection message or the result. The method name and JSON data come from system properties
 * and default to getLockTaskState and {}.
 */
package com.talratix.manager;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.getcapacitor.JSObject;
import com.getcapacitor.PluginCall;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start example: launches the app, does the web app's part for one TalraTixDevice call and
 * prints its result or rejection. mvn -q test -Dtest=AppStart -Dmethod=getLockTaskState -Ddata='{}'
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void callPluginMethod() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        PluginCall call = new PluginCall(new JSObject(System.getProperty("data", "{}")));
        activity.getBridge().callPluginMethod("TalraTixDevice", System.getProperty("method", "getLockTaskState"), call);
        // Drains the main looper so work the plugin posted there can settle the call before it is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        // A set error message means the call was rejected. In that case only the message is
        // printed.
        System.out.println(call.getErrorMessage() != null ? "rejected: " + call.getErrorMessage() : call.getResult());
    }
}
