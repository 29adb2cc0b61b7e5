/*
 * The app's Capacitor activity: it registers the device, push, status bar and SQLite plugins and
 * then lets BridgeActivity build the bridge.
 */
package com.talratix.manager;

import android.os.Bundle;

import com.capacitorjs.plugins.pushnotifications.PushNotificationsPlugin;
import com.capacitorjs.plugins.statusbar.StatusBarPlugin;
import com.getcapacitor.BridgeActivity;
import com.getcapacitor.community.database.sqlite.CapacitorSQLitePlugin;

/**
 * The app's start: registers the plugins the web app uses, then starts the bridge.
 */
public class MainActivity extends BridgeActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        registerPlugin(TalraTixDevicePlugin.class);
        registerPlugin(PushNotificationsPlugin.class);
        registerPlugin(StatusBarPlugin.class);
        registerPlugin(CapacitorSQLitePlugin.class);
        // The plugins are registered before super.onCreate, which sets up the bridge, so all four
        // are on it afterwards, as MainActivityTest checks.
        super.onCreate(savedInstanceState);
    }
}
