package com.getcapacitor.community.database.sqlite;

import com.getcapacitor.JSObject;
import com.getcapacitor.Plugin;
import com.getcapacitor.PluginCall;
import com.getcapacitor.annotation.CapacitorPlugin;

/**
 * Stand-in for the community SQLite plugin: the outcomes of its deferred calls.
 */
@CapacitorPlugin(name = "CapacitorSQLite")
public class CapacitorSQLitePlugin extends Plugin {

    public static void resolveFalse(CapacitorSQLitePlugin plugin, PluginCall call) {
        call.resolve(new JSObject().put("result", false));
    }

    public static void resolveTrue(CapacitorSQLitePlugin plugin, PluginCall call) {
        call.resolve(new JSObject().put("result", true));
    }

    public static void rejectWithError(CapacitorSQLitePlugin plugin, Exception error, PluginCall call) {
        call.reject(error.getMessage(), null, error);
    }

    public static void rejectWithMessage(CapacitorSQLitePlugin plugin, String message, PluginCall call) {
        call.reject(message, null, null);
    }
}
