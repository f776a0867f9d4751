/*
 * Looks up GriefPrevention through the server's plugin manager and reflection, keeping its data
 * store so that claim checks compile without depending on that plugin. Each public check first
 * tests loaded, then finds the claim at the location's block X and Z and asks that claim through
 * reflection. When the hook is not loaded, no claim is found or any exception occurs, the throw
 * and collect checks answer true and the privacy check answers false. reload clears the stored
 * references and runs initialisation again.
 */
package com.daltedex.region;

import com.daltedex.DalteDexPlugin;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

public class GriefPreventionHook {

    private final DalteDexPlugin plugin;
    /**
     * Set true only after every reflective lookup in tryInit succeeds, and each check reads it
     * before touching dataStore.
     */
    private boolean loaded = false;

    private Object griefPreventionPlugin;
    private Object dataStore;

    public GriefPreventionHook(DalteDexPlugin plugin) {
        this.plugin = plugin;
        tryInit();
    }

    private void tryInit() {
        Plugin gpPlugin = plugin.getServer().getPluginManager().getPlugin("GriefPrevention");
        // An absent or disabled plugin leaves loaded false without logging anything, so every
        // check falls back to its default.
        if (gpPlugin == null || !gpPlugin.isEnabled()) {
            return;
        }

        try {
            Class<?> gpClass = Class.forName("me.ryanhamshire.GriefPrevention.GriefPrevention");
            // getInstance is static, so invoke is given null as its target.
            Object instance = gpClass.getMethod("getInstance").invoke(null);
            Object dataStore = gpClass.getMethod("getDataStore").invoke(instance);

            // Assigned only after all reflective calls have returned, so a failure part way leaves
            // the hook unloaded with no partial state.
            this.griefPreventionPlugin = gpPlugin;
            this.dataStore = dataStore;
            this.loaded = true;

            plugin.getLogger().info("GriefPrevention integration enabled");
        } catch (Exception e) {
            plugin.getLogger().warning("Failed to initialize GriefPrevention hook: " + e.getMessage());
        }
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void reload() {
        // Clearing before tryInit means a failed re-initialisation leaves the hook unloaded rather
        // than holding the old data store.
        loaded = false;
        griefPreventionPlugin = null;
        dataStore = null;
        tryInit();
    }

    public boolean canThrowPrivateBottle(Player player, Location location) {
        if (!loaded) return true;

        try {
            Object claim = getClaimAt(location);
            if (claim == null) return true;

            return canBuild(player, claim);
        } catch (Exception e) {
            return true;
        }
    }

    public boolean canCollectPrivateXP(Player player, Location location) {
        if (!loaded) return true;

        try {
            Object claim = getClaimAt(location);
            if (claim == null) return true;

            return canAccess(player, claim);
        } catch (Exception e) {
            return true;
        }
    }

    public boolean isPrivacyDisabled(Location location) {
        if (!loaded) return false;

        try {
            Object claim = getClaimAt(location);
            if (claim == null) return false;

            Class<?> claimClass = claim.getClass();
            Object config = claimClass.getMethod("getConfig").invoke(claim);
            if (config == null) return false;

            Class<?> configClass = config.getClass();
            Object disabled = configClass.getMethod("getTimeExpPrivacyDisabled").invoke(config);
            // A null or non-Boolean result counts as privacy not disabled.
            if (!(disabled instanceof Boolean privacyDisabled)) return false;

            return privacyDisabled;
        } catch (Exception e) {
            return false;
        }
    }

    private Object getClaimAt(Location location) throws Exception {
        Class<?> dataStoreClass = dataStore.getClass();
        // Only block X and Z are passed, so the height of the location has no effect on which
        // claim is found.
        return dataStoreClass.getMethod("getClaimAt", World.class, int.class, int.class, boolean.class)
                .invoke(dataStore, location.getWorld(), location.getBlockX(), location.getBlockZ(), true);
    }

    private boolean canBuild(Player player, Object claim) throws Exception {
        Class<?> claimClass = claim.getClass();
        // The cast unboxes the result, so a null return throws NullPointerException, which the
        // calling check catches and answers true.
        return (Boolean) claimClass.getMethod("canBuild", Player.class, Material.class)
                .invoke(claim, player, Material.EXPERIENCE_BOTTLE);
    }

    private boolean canAccess(Player player, Object claim) throws Exception {
        Class<?> claimClass = claim.getClass();
        return (Boolean) claimClass.getMethod("canAccess", Player.class)
                .invoke(claim, player);
    }
}
