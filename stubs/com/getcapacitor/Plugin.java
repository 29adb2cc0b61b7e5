package com.getcapacitor;

import activity.PluginCallContext;

import android.content.Context;

import org.json.JSONObject;

/**
 * Stand-in for Capacitor's plugin base class.
 */
public class Plugin {
    Bridge bridge;

    public Context getContext() {
        return bridge.activity;
    }

    public PluginCallContext getActivity() {
        return bridge.activity;
    }

    /** Hands the event and its data to the web view's listeners. */
    public void notifyListeners(String event, JSObject data) {
        bridge.eval("window.Capacitor.triggerEvent(" + JSONObject.quote(event) + ", " + data + ")", null);
    }

    /** Called by the bridge once the plugin is registered. */
    public void load() {
    }
}
