/*
 * Sends one plugin event to listeners, built from the values map: kind 0 sends import progress,
 * kind 1 sends export progress, and any other kind sends a biometric event with result and
 * message. The constructor does not set values, so it must be assigned before run, because every
 * branch reads it.
 */
package app.tasks;

import com.getcapacitor.JSObject;
import com.getcapacitor.community.database.sqlite.CapacitorSQLitePlugin;

import java.util.HashMap;

public final class ProgressEventTask implements Runnable {
    // Selects which event is sent.
    public final int kind;
    public final CapacitorSQLitePlugin plugin;
    public HashMap values;

    public ProgressEventTask(CapacitorSQLitePlugin plugin, int kind) {
        this.kind = kind;
        this.plugin = plugin;
    }

    @Override
    public void run() {
        switch (this.kind) {
            case 0:
                JSObject ret = new JSObject();
                ret.put("progress", this.values.get("progress"));
                this.plugin.notifyListeners("sqliteImportProgressEvent", ret);
                break;
            case 1:
                JSObject ret1 = new JSObject();
                ret1.put("progress", this.values.get("progress"));
                this.plugin.notifyListeners("sqliteExportProgressEvent", ret1);
                break;
            default:
                JSObject ret2 = new JSObject();
                // Only the result and message entries are forwarded, and any other keys in values
                // are ignored.
                ret2.put("result", this.values.get("result"));
                ret2.put("message", this.values.get("message"));
                this.plugin.notifyListeners("sqliteBiometricEvent", ret2);
                break;
        }
    }
}
