/*
 * Reaches WorldGuard through reflection, caching its region container, the Flags class and the
 * State DENY constant so that region flags can be read without a compile-time dependency. Each
 * check resolves the regions that apply at a location, then looks up a named custom flag,
 * daltedex-privacy or daltedex-collect. It builds a query, bound to a player where one is given,
 * and compares the result with the cached DENY by reference. A DENY blocks throwing or collecting,
 * and for the privacy check it means privacy is disabled. An unloaded hook, a missing region set
 * or flag, or any exception gives true for the two permission checks and false for the privacy
 * check.
 */
package com.daltedex.region;

import com.daltedex.DalteDexPlugin;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

public class WorldGuardHook {

    private final DalteDexPlugin plugin;
    private boolean loaded = false;

    private Object worldGuardPlugin;
    private Object regionContainer;
    /**
     * Holds the Class itself rather than an instance; getFlag invokes a static method on it.
     */
    private Class<?> flags;
    /**
     * Compared by reference with query results, so only this exact object counts as a denial.
     */
    private Object stateDeny;

    public WorldGuardHook(DalteDexPlugin plugin) {
        this.plugin = plugin;
        tryInit();
    }

    private void tryInit() {
        Plugin wgPlugin = plugin.getServer().getPluginManager().getPlugin("WorldGuard");
        if (wgPlugin == null || !wgPlugin.isEnabled()) {
            return;
        }

        try {
            Class<?> wgClass = Class.forName("com.sk89q.worldguard.WorldGuard");
            Class<?> platformClass = Class.forName("com.sk89q.worldguard.bukkit.BukkitPlatform");
            // The result is discarded; the call only checks that the platform class and method
            // exist, and it throws into the catch if they do not.
            platformClass.getMethod("get").invoke(null);

            Object worldGuard = wgClass.getMethod("getInstance").invoke(null);
            Object regionContainer = worldGuard.getClass().getMethod("getRegionContainer").invoke(worldGuard);

            Class<?> flagsClass = Class.forName("com.sk89q.worldguard.protection.flags.Flags");
            // Likewise a presence check: a missing BUILD field aborts initialisation.
            flagsClass.getField("BUILD").get(null);

            Class<?> stateClass = Class.forName("com.sk89q.worldguard.protection.flags.State");
            Object denyState = stateClass.getField("DENY").get(null);

            // Assigned only after every lookup has succeeded, so a failed initialisation never
            // leaves some fields set.
            this.worldGuardPlugin = wgPlugin;
            this.regionContainer = regionContainer;
            this.flags = flagsClass;
            this.stateDeny = denyState;
            this.loaded = true;

            plugin.getLogger().info("WorldGuard integration enabled");
        } catch (Exception e) {
            // Any reflection failure is logged as a warning and leaves loaded false, so the checks
            // return their defaults.
            plugin.getLogger().warning("Failed to initialize WorldGuard hook: " + e.getMessage());
        }
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void reload() {
        // Cleared before tryInit so that a failed re-initialisation cannot leave stale WorldGuard
        // objects in use.
        loaded = false;
        worldGuardPlugin = null;
        regionContainer = null;
        flags = null;
        stateDeny = null;
        tryInit();
    }

    public boolean canThrowPrivateBottle(Player player, Location location) {
        if (!loaded) return true;

        try {
            Object region = getApplicableRegion(location);
            if (region == null) return true;

            Object flag = getFlag("daltedex-privacy");
            if (flag == null) return true;

            Object state = queryFlag(region, location, player, flag);
            // Any other result, including null, is treated as allowed.
            if (state == stateDeny) return false;

            return true;
        } catch (Exception e) {
            return true;
        }
    }

    public boolean canCollectPrivateXP(Player player, Location location) {
        if (!loaded) return true;

        try {
            Object region = getApplicableRegion(location);
            if (region == null) return true;

            Object flag = getFlag("daltedex-collect");
            if (flag == null) return true;

            Object state = queryFlag(region, location, player, flag);
            if (state == stateDeny) return false;

            return true;
        } catch (Exception e) {
            return true;
        }
    }

    public boolean isPrivacyDisabled(Location location) {
        if (!loaded) return false;

        try {
            Object region = getApplicableRegion(location);
            if (region == null) return false;

            Object flag = getFlag("daltedex-privacy");
            if (flag == null) return false;

            // Passing a null player makes buildQuery skip setPlayer, so the flag is read without
            // any player context.
            Object state = queryFlag(region, location, null, flag);
            if (state == stateDeny) return true;

            return false;
        } catch (Exception e) {
            return false;
        }
    }

    private Object getApplicableRegion(Location location) throws Exception {
        // If no region manager is returned for the world, the getClass call below throws
        // NullPointerException, and the calling check returns its default.
        Object regionManager = regionContainer.getClass().getMethod("get", World.class)
                .invoke(regionContainer, location.getWorld());
        Class<?> regionManagerClass = regionManager.getClass();
        Class<?> weLocationClass = Class.forName("com.sk89q.worldedit.util.Location");
        // Only X, Y and Z are passed; the world comes from the region manager chosen above.
        Object weLocation = weLocationClass.getMethod("at", double.class, double.class, double.class)
                .invoke(null, location.getX(), location.getY(), location.getZ());

        return regionManagerClass.getMethod("getApplicableRegions", weLocationClass)
                .invoke(regionManager, weLocation);
    }

    private Object getFlag(String flagName) throws Exception {
        // The null target invokes a static method, and a null result makes the calling check
        // return its default.
        return flags.getMethod("getFlag", String.class).invoke(null, flagName);
    }

    private Object queryFlag(Object region, Location location, Player player, Object flag) throws Exception {
        Object query = buildQuery(location, player);
        // The method is looked up using the runtime classes of the query and flag objects.
        return region.getClass().getMethod("queryFlag", query.getClass(), flag.getClass())
                .invoke(region, query, flag);
    }

    private Object buildQuery(Location location, Player player) throws Exception {
        Class<?> queryClass = Class.forName("com.sk89q.worldguard.protection.flags.FlagQuery");
        // Built with the no-argument constructor; the player is the only value set on it.
        Object query = queryClass.getConstructor().newInstance();

        if (player != null) {
            queryClass.getMethod("setPlayer", Player.class).invoke(query, player);
        }

        return query;
    }
}
