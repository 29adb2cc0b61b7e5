/*
 * Checks that starting MainActivity leaves all four plugins registered on the bridge under their
 * JavaScript names. It also checks that the device plugin is bound to this same activity and that
 * the bridge's WebView sits as the first child of the content view.
 */
package com.talratix.manager;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import com.capacitorjs.plugins.pushnotifications.PushNotificationsPlugin;
import com.capacitorjs.plugins.statusbar.StatusBarPlugin;
import com.getcapacitor.Bridge;
import com.getcapacitor.community.database.sqlite.CapacitorSQLitePlugin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startRegistersThePluginsOnTheBridge() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Bridge bridge = activity.getBridge();

        assertTrue(bridge.getPlugin("TalraTixDevice") instanceof TalraTixDevicePlugin);
        assertTrue(bridge.getPlugin("PushNotifications") instanceof PushNotificationsPlugin);
        assertTrue(bridge.getPlugin("StatusBar") instanceof StatusBarPlugin);
        assertTrue(bridge.getPlugin("CapacitorSQLite") instanceof CapacitorSQLitePlugin);
        // The plugin's activity is the started instance itself, not a copy.
        assertSame(activity, bridge.getPlugin("TalraTixDevice").getActivity());
        // The WebView is the first child of android.R.id.content, so the web app fills the
        // activity's content area.
        assertSame(bridge.webView, ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));
    }
}
