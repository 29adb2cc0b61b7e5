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

    public static void b(CapacitorSQLitePlugin plugin, PluginCall call) {
        call.resolve(new JSObject().put("result", false));
    }

    public static void c(CapacitorSQLitePlugin plugin, PluginCall call) {
        call.resolve(new JSObject().put("result", true));
    }

    public static void d(CapacitorSQLitePlugin plugin, Exception error, PluginCall call) {
        call.reject(error.getMessage(), null, error);
    }

    public static void e(CapacitorSQLitePlugin plugin, String message, PluginCall call) {
        call.reject(message, null, null);
    }
}
