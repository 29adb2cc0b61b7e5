package com.getcapacitor;

import activity.PluginCallContext;

import android.os.Bundle;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Capacitor's activity: a web view as content and the bridge to its plugins.
 */
public class BridgeActivity extends PluginCallContext {
    private final List<Class<? extends Plugin>> initialPlugins = new ArrayList<>();
    private Bridge bridge;

    /** Registers a plugin; call before super.onCreate. */
    public void registerPlugin(Class<? extends Plugin> pluginClass) {
        initialPlugins.add(pluginClass);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        bridge = new Bridge(this, webView);
        for (Class<? extends Plugin> pluginClass : initialPlugins) {
            bridge.registerPlugin(pluginClass);
        }
    }

    public Bridge getBridge() {
        return bridge;
    }
}
