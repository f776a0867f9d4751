/*
 * Bukkit event listener that tags thrown experience bottles as shared or private and passes bottle
 * breaks, XP gains, mending and orb targeting on to the service. A right-click with an experience
 * bottle stores a sneak flag under the player's UUID in a concurrent map. The launch handler then
 * removes that entry, so each click counts at most once, and uses the live sneak state when the
 * entry is missing or too old. Each XP gain is matched back to a nearby owned orb, and the
 * collection is either zeroed with the orb replaced, or recorded with feedback. Quitting players
 * lose any pending entry.
 */
package com.daltedex.listener;

import com.daltedex.api.OrbOwnership;
import com.daltedex.service.FeedbackService;
import com.daltedex.service.DalteDexService;
import com.daltedex.util.Permissions;

import java.time.Instant;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import org.bukkit.Material;
import org.bukkit.entity.ExperienceOrb;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.entity.ThrownExpBottle;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.EntityTargetLivingEntityEvent;
import org.bukkit.event.entity.ExpBottleEvent;
import org.bukkit.event.entity.ProjectileLaunchEvent;
import org.bukkit.event.player.PlayerExpChangeEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerItemMendEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.projectiles.ProjectileSource;

public final class DalteDexListener implements Listener {
    /**
     * How long a recorded click applies to the next launch; a launch 1600 ms after the click
     * ignores the record and reads the current sneak state instead.
     */
    private static final long THROW_INTENT_TTL_MILLIS = 1500L;

    private final DalteDexService dalteDexService;
    private final FeedbackService feedbackService;
    /**
     * Keyed by player UUID; a later click overwrites the earlier entry, and entries leave the map
     * on launch or quit.
     */
    private final ConcurrentMap<UUID, ThrowIntent> recentThrowIntents = new ConcurrentHashMap<>();

    public DalteDexListener(DalteDexService dalteDexService, FeedbackService feedbackService) {
        this.dalteDexService = dalteDexService;
        this.feedbackService = feedbackService;
    }

    @EventHandler(priority = EventPriority.MONITOR)
    public void onPlayerInteract(PlayerInteractEvent event) {
        // Only main-hand right-clicks are recorded; off-hand interactions and left-clicks return
        // early.
        if (!isRightClick(event.getAction()) || event.getHand() == EquipmentSlot.OFF_HAND) {
            return;
        }
        // At MONITOR priority the outcome is already settled, and a denied item use means no
        // bottle is thrown, so nothing is recorded.
        if (event.useItemInHand() == Event.Result.DENY) {
            return;
        }

        ItemStack item = event.getItem();
        if (item == null || item.getType() != Material.EXPERIENCE_BOTTLE) {
            return;
        }

        // Remember whether the player was sneaking when the throw started.
        Player player = event.getPlayer();
        // The timestamp lets the launch handler reject entries that have gone stale.
        recentThrowIntents.put(player.getUniqueId(), new ThrowIntent(player.isSneaking(), Instant.now().toEpochMilli()));
    }

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onProjectileLaunch(ProjectileLaunchEvent event) {
        Projectile projectile = event.getEntity();
        if (!(projectile instanceof ThrownExpBottle bottle)) {
            return;
        }

        ProjectileSource source = bottle.getShooter();
        if (!(source instanceof Player player)) {
            return;
        }
        // Players without the permission throw plain bottles with no mark or feedback, and their
        // stored entry stays in the map until the next click, launch or quit.
        if (!player.hasPermission(Permissions.USE)) {
            return;
        }

        // Removing rather than reading ensures one click's intent cannot apply to a second launch.
        ThrowIntent intent = recentThrowIntents.remove(player.getUniqueId());
        // Example: a player clicks while sneaking at t=0 and the bottle launches at t=200 ms, so
        // the entry is fresh and shared is true even if the player has stopped sneaking.
        boolean shared = intent != null && intent.fresh(Instant.now().toEpochMilli())
            ? intent.shared()
            : player.isSneaking();
        dalteDexService.markBottle(bottle, player, shared);
        feedbackService.sendThrowFeedback(player, shared);
    }

    /**
     * Runs at HIGHEST without ignoreCancelled, so the service receives the event even if another
     * handler cancelled it.
     */
    @EventHandler(priority = EventPriority.HIGHEST)
    public void onExpBottle(ExpBottleEvent event) {
        dalteDexService.handleBottleBreak(event);
    }

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onExperienceChange(PlayerExpChangeEvent event) {
        Player player = event.getPlayer();
        int gainedExperience = event.getAmount();
        // Zero or negative XP changes are not matched to any orb.
        if (gainedExperience <= 0) {
            return;
        }

        // The event does not carry the orb, so the gained amount is passed to the service to find
        // the orb that produced it.
        Optional<ExperienceOrb> matchedOrb = dalteDexService.findNearbyOwnedOrb(player, gainedExperience);
        if (matchedOrb.isEmpty()) {
            return;
        }

        ExperienceOrb orb = matchedOrb.get();
        Optional<OrbOwnership> ownership = dalteDexService.getOwnership(orb);
        if (ownership.isEmpty()) {
            return;
        }

        // A blocked gain is set to 0, and the amount and ownership go to the service so it can
        // replace the orb.
        if (dalteDexService.shouldBlockCollection(player, orb)) {
            event.setAmount(0);
            dalteDexService.replaceDeniedOrb(orb, gainedExperience, ownership.get(), player);
            return;
        }

        dalteDexService.recordCollected(player, gainedExperience);
        if (ownership.get().shared()) {
            feedbackService.sendSharedCollectionFeedback(player);
        }
    }

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onItemMend(PlayerItemMendEvent event) {
        dalteDexService.handleItemMend(event);
    }

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onExperienceOrbTarget(EntityTargetLivingEntityEvent event) {
        dalteDexService.handleExperienceOrbTarget(event);
    }

    @EventHandler
    public void onQuit(PlayerQuitEvent event) {
        // Keeps entries from lingering for players who left between a click and a launch.
        recentThrowIntents.remove(event.getPlayer().getUniqueId());
    }

    private static boolean isRightClick(Action action) {
        return action == Action.RIGHT_CLICK_AIR || action == Action.RIGHT_CLICK_BLOCK;
    }

    /**
     * Sneak flag plus creation time; fresh() is inclusive, so an entry exactly 1500 ms old still
     * applies.
     */
    private record ThrowIntent(boolean shared, long createdAtMillis) {
        private boolean fresh(long nowMillis) {
            return nowMillis - createdAtMillis <= THROW_INTENT_TTL_MILLIS;
        }
    }
}
