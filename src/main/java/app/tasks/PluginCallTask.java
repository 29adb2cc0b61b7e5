package app.tasks;

import com.getcapacitor.community.database.sqlite.CapacitorSQLitePlugin;
import com.getcapacitor.e0_2;

/**
 * Kind 0 runs c and any other value runs b, each with the plugin and call given at construction.
 */
public final class PluginCallTask implements Runnable {
    // Selects which plugin action runs.
    public final int kind;
    public final CapacitorSQLitePlugin plugin;
    public final e0_2 call;

    public PluginCallTask(CapacitorSQLitePlugin plugin, e0_2 call, int kind) {
        this.kind = kind;
        this.plugin = plugin;
        this.call = call;
    }

    @Override
    public void run() {
        switch (this.kind) {
            case 0:
                CapacitorSQLitePlugin.c(this.plugin, this.call);
                break;
            default:
                CapacitorSQLitePlugin.b(this.plugin, this.call);
                break;
        }
    }
}
