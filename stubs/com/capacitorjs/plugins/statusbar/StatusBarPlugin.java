package com.capacitorjs.plugins.statusbar;

import android.view.View;

import com.getcapacitor.Plugin;
import com.getcapacitor.PluginCall;
import com.getcapacitor.annotation.CapacitorPlugin;

/**
 * Stand-in for Capacitor's status bar plugin.
 */
@CapacitorPlugin(name = "StatusBar")
public class StatusBarPlugin extends Plugin {
    private static final int OVERLAY_FLAGS = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;

    /** Lets the content draw under the status bar, or not, then resolves the call. */
    public static void setOverlaysWebView(StatusBarPlugin plugin, Boolean overlay, PluginCall call) {
        View decorView = plugin.getActivity().getWindow().getDecorView();
        int flags = decorView.getSystemUiVisibility();
        decorView.setSystemUiVisibility(overlay ? flags | OVERLAY_FLAGS : flags & ~OVERLAY_FLAGS);
        call.resolve();
    }
}
