/*
 * Starts bStats metrics reporting for the plugin.
 */
package com.daltedex.integration;

import com.daltedex.DalteDexPlugin;
import org.bstats.bukkit.Metrics;

public final class MetricsHook {
    private static final int BSTATS_ID = 0;
    private final DalteDexPlugin plugin;

    public MetricsHook(DalteDexPlugin plugin) {
        this.plugin = plugin;
    }

    /**
     * Any exception from the metrics setup is caught and logged only at FINE level, so a metrics
     * failure does not abort enabling.
     */
    public void initialize() {
        try {
            new Metrics(plugin, BSTATS_ID);
            plugin.getLogger().fine("bStats metrics enabled.");
        } catch (Exception exception) {
            plugin.getLogger().fine("Failed to initialize bStats metrics.");
        }
    }
}
