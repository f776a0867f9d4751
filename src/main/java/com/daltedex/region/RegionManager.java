/*
 * Combines the WorldGuard and GriefPrevention hooks into three answers and listens for experience
 * bottle use so it can cancel throws that the regions forbid. Worlds named under
 * settings.disabled-worlds bypass both hooks. Otherwise a throw or collect is allowed only when
 * every loaded hook allows it, and privacy counts as disabled when any loaded hook says so. The
 * constructor builds both hooks and registers this listener, and reload rebuilds the world set and
 * re-initialises both hooks.
 */
package com.daltedex.region;

import com.daltedex.DalteDexPlugin;
import com.daltedex.util.Permissions;

import java.util.HashSet;
import java.util.Set;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;

public class RegionManager implements Listener {

    private final DalteDexPlugin plugin;
    private final WorldGuardHook worldGuardHook;
    private final GriefPreventionHook griefPreventionHook;
    /**
     * Holds World objects resolved at construction or reload, so a listed name whose world is not
     * loaded at that moment is dropped until the next reload.
     */
    private final Set<World> disabledWorlds = new HashSet<>();

    public RegionManager(DalteDexPlugin plugin) {
        this.plugin = plugin;
        this.worldGuardHook = new WorldGuardHook(plugin);
        this.griefPreventionHook = new GriefPreventionHook(plugin);

        // getServer().getWorld returns null for unknown or unloaded names, and those entries are
        // skipped silently.
        for (String worldName : plugin.getConfig().getStringList("settings.disabled-worlds")) {
            World world = plugin.getServer().getWorld(worldName);
            if (world != null) {
                disabledWorlds.add(world);
            }
        }

        plugin.getServer().getPluginManager().registerEvents(this, plugin);
    }

    public boolean canThrowPrivateBottle(Player player, Location location) {
        // Disabled worlds allow every throw without consulting either hook.
        if (disabledWorlds.contains(location.getWorld())) {
            return true;
        }

        // WorldGuard is asked first, and a denial there returns before GriefPrevention is
        // consulted.
        if (worldGuardHook.isLoaded()) {
            if (!worldGuardHook.canThrowPrivateBottle(player, location)) {
                return false;
            }
        }

        if (griefPreventionHook.isLoaded()) {
            if (!griefPreventionHook.canThrowPrivateBottle(player, location)) {
                return false;
            }
        }

        return true;
    }

    public boolean canCollectPrivateXP(Player player, Location location) {
        if (disabledWorlds.contains(location.getWorld())) {
            return true;
        }

        if (worldGuardHook.isLoaded()) {
            if (!worldGuardHook.canCollectPrivateXP(player, location)) {
                return false;
            }
        }

        if (griefPreventionHook.isLoaded()) {
            if (!griefPreventionHook.canCollectPrivateXP(player, location)) {
                return false;
            }
        }

        return true;
    }

    public boolean isPrivacyDisabled(Location location) {
        // A disabled world counts as privacy disabled, the opposite of the false returned when no
        // hook objects.
        if (disabledWorlds.contains(location.getWorld())) {
            return true;
        }

        if (worldGuardHook.isLoaded()) {
            if (worldGuardHook.isPrivacyDisabled(location)) {
                return true;
            }
        }

        if (griefPreventionHook.isLoaded()) {
            if (griefPreventionHook.isPrivacyDisabled(location)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Runs at MONITOR priority, after handlers registered at lower priorities.
     */
    @EventHandler(priority = EventPriority.MONITOR)
    public void onPlayerInteract(PlayerInteractEvent event) {
        // Off-hand events are skipped, so the check runs only for main-hand events.
        if (event.getHand() == EquipmentSlot.OFF_HAND) return;

        ItemStack item = event.getItem();
        if (item == null) return;
        if (item.getType() != Material.EXPERIENCE_BOTTLE) return;

        Player player = event.getPlayer();
        // Players without Permissions.USE are not checked here, so their bottle use passes through
        // unchanged.
        if (!player.hasPermission(Permissions.USE)) return;

        // Uses the player's own position, not the clicked block, to decide whether the throw is
        // allowed.
        if (!canThrowPrivateBottle(player, player.getLocation())) {
            event.setCancelled(true);
        }
    }

    public void reload() {
        // Cleared first so that worlds removed from the config stop being treated as disabled.
        disabledWorlds.clear();
        for (String worldName : plugin.getConfig().getStringList("settings.disabled-worlds")) {
            World world = plugin.getServer().getWorld(worldName);
            if (world != null) {
                disabledWorlds.add(world);
            }
        }

        worldGuardHook.reload();
        griefPreventionHook.reload();
    }
}
