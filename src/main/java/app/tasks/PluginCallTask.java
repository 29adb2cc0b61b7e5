package app.tasks;

import com.getcapacitor.community.database.sqlite.CapacitorSQLitePlugin;
import com.getcapacitor.PluginCall;

/**
 * Kind 0 runs resolveTrue and any other value runs resolveFalse, each with the plugin and call given
 * at construction.
 */
public final class PluginCallTask implements Runnable {
    // Selects which plugin action runs.
    public final int kind;
    public final CapacitorSQLitePlugin plugin;
    public final PluginCall call;

    public PluginCallTask(CapacitorSQLitePlugin plugin, PluginCall call, int kind) {
        this.kind = kind;
        this.plugin = plugin;
        this.call = call;
    }

    @Override
    public void run() {
        switch (this.kind) {
            case 0:
                CapacitorSQLitePlugin.resolveTrue(this.plugin, this.call);
                break;
            default:
                CapacitorSQLitePlugin.resolveFalse(this.plugin, this.call);
                break;
        }
    }
}
