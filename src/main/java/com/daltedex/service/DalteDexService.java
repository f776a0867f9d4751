/*
 * Tags thrown experience bottles with an owner, a creation time and a shared flag in their
 * persistent data, then on break cancels the vanilla experience and respawns the same total as
 * orbs carrying that tag. Pickup, mending and targeting handlers read the tag so that a private
 * orb goes only to its owner or a bypass holder until it expires, after which it is treated as
 * shared. Expiry is checked from the stored timestamp on every query and is also scheduled when a
 * private orb spawns. Per-player counts of bottles thrown and experience collected are kept in
 * memory in concurrent maps.
 */
package com.daltedex.service;

import com.daltedex.DalteDexPlugin;
import com.daltedex.api.OrbOwnership;
import com.daltedex.api.DalteDexServiceView;
import com.daltedex.config.DalteDexConfig;
import com.daltedex.util.ExperienceMath;
import com.daltedex.util.Permissions;

import java.time.Instant;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import org.bukkit.Location;
import org.bukkit.NamespacedKey;
import org.bukkit.World;
import org.bukkit.entity.Entity;
import org.bukkit.entity.ExperienceOrb;
import org.bukkit.entity.Player;
import org.bukkit.entity.ThrownExpBottle;
import org.bukkit.event.entity.EntityTargetLivingEntityEvent;
import org.bukkit.event.entity.ExpBottleEvent;
import org.bukkit.event.player.PlayerExpChangeEvent;
import org.bukkit.event.player.PlayerItemMendEvent;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.util.Vector;

public final class DalteDexService implements DalteDexServiceView {
    /**
     * Stored under sharedKey; readOwnership treats only SHARED as shared, so any other byte reads
     * back as private.
     */
    private static final byte SHARED = 1;
    private static final byte PRIVATE = 0;

    private final DalteDexPlugin plugin;
    private final NamespacedKey ownerKey;
    private final NamespacedKey timestampKey;
    private final NamespacedKey sharedKey;
    private final NamespacedKey bottleKey;
    private final OrbCompatibility orbCompatibility;
    private final OrbExpiryScheduler orbExpiryScheduler;
    /**
     * Keyed by player UUID; merge with Integer::sum creates an entry with the first amount and
     * adds to it afterwards.
     */
    private final ConcurrentMap<UUID, Integer> bottlesThrown = new ConcurrentHashMap<>();
    private final ConcurrentMap<UUID, Integer> xpCollected = new ConcurrentHashMap<>();
    /**
     * Not final so updateConfig can swap it; glow, merge and expiry checks read whichever config
     * is current at call time.
     */
    private DalteDexConfig config;

    public DalteDexService(DalteDexPlugin plugin, DalteDexConfig config) {
        this.plugin = plugin;
        this.config = config;
        this.ownerKey = new NamespacedKey(plugin, "owner");
        this.timestampKey = new NamespacedKey(plugin, "created_at");
        this.sharedKey = new NamespacedKey(plugin, "shared");
        this.bottleKey = new NamespacedKey(plugin, "xp_bottle");
        this.orbCompatibility = new OrbCompatibility(plugin);
        this.orbExpiryScheduler = new OrbExpiryScheduler(plugin);
    }

    public void updateConfig(DalteDexConfig config) {
        this.config = config;
    }

    /**
     * Writes the same four keys as writeOwnership, so readOwnership can rebuild the ownership from
     * the bottle when it breaks; the timestamp is the throw time, which all its orbs inherit.
     */
    public void markBottle(ThrownExpBottle bottle, Player player, boolean shared) {
        PersistentDataContainer container = bottle.getPersistentDataContainer();
        container.set(bottleKey, PersistentDataType.BYTE, (byte) 1);
        container.set(ownerKey, PersistentDataType.STRING, player.getUniqueId().toString());
        container.set(timestampKey, PersistentDataType.LONG, Instant.now().toEpochMilli());
        container.set(sharedKey, PersistentDataType.BYTE, shared ? SHARED : PRIVATE);
        bottlesThrown.merge(player.getUniqueId(), 1, Integer::sum);
    }

    public void recordCollected(Player player, int experience) {
        xpCollected.merge(player.getUniqueId(), experience, Integer::sum);
    }

    public int bottlesThrown(Player player) {
        return bottlesThrown.getOrDefault(player.getUniqueId(), 0);
    }

    public int xpCollected(Player player) {
        return xpCollected.getOrDefault(player.getUniqueId(), 0);
    }

    /**
     * Walks every entity of every world on each call; isPrivateBottleOrb runs first and guarantees
     * ownership is present, so the get() cannot fail, and expired or shared orbs are not counted.
     */
    public int privateOrbsActive(Player player) {
        return (int) plugin.getServer().getWorlds().stream().flatMap(world -> world.getEntities().stream())
                .filter(entity -> entity instanceof ExperienceOrb orb && isPrivateBottleOrb(orb)
                        && getOwnership(orb).get().ownerId().equals(player.getUniqueId()))
                .count();
    }

    /**
     * Unmarked bottles return early and keep vanilla behaviour; for marked ones the experience is
     * zeroed so vanilla spawns nothing, and the clamped amount is respawned as tagged orbs (a
     * negative amount spawns none).
     */
    public void handleBottleBreak(ExpBottleEvent event) {
        ThrownExpBottle bottle = event.getEntity();
        Optional<OrbOwnership> ownership = readOwnership(bottle.getPersistentDataContainer());
        if (ownership.isEmpty()) {
            return;
        }

        int experience = Math.max(0, event.getExperience());
        event.setExperience(0);
        spawnBottleOrbs(bottle.getLocation(), experience, ownership.get());
    }

    public void handleSpigotExperienceChange(PlayerExpChangeEvent event) {
        Player player = event.getPlayer();
        int gainedExperience = event.getAmount();
        if (gainedExperience <= 0) {
            return;
        }

        // The event does not expose the orb, so guess it from the nearest orb with the same value
        Optional<ExperienceOrb> matchedOrb = findNearbyOwnedOrb(player, gainedExperience);
        if (matchedOrb.isEmpty()) {
            return;
        }

        ExperienceOrb orb = matchedOrb.get();
        // Shared, expired and permitted pickups pass through unchanged.
        if (!shouldBlockCollection(player, orb)) {
            return;
        }

        Optional<OrbOwnership> ownership = getOwnership(orb);
        // The gain is cancelled, then the matched orb is removed and respawned with the same
        // value, pushed away from the denied player; ownership is always present here because
        // findNearbyOwnedOrb filters on it.
        event.setAmount(0);
        ownership.ifPresent(state -> replaceDeniedOrb(orb, gainedExperience, state, player));
    }

    /**
     * Blocks mending from a private orb as well, since mending consumes orb experience without
     * going through the pickup event.
     */
    public void handleItemMend(PlayerItemMendEvent event) {
        if (shouldBlockCollection(event.getPlayer(), event.getExperienceOrb())) {
            event.setCancelled(true);
            event.setRepairAmount(0);
        }
    }

    /**
     * Cancelling the target and clearing it keeps a private orb from drifting toward a player who
     * cannot take it.
     */
    public void handleExperienceOrbTarget(EntityTargetLivingEntityEvent event) {
        if (!(event.getEntity() instanceof ExperienceOrb orb)
                || !(event.getTarget() instanceof Player player)) {
            return;
        }

        if (shouldBlockCollection(player, orb)) {
            event.setCancelled(true);
            event.setTarget(null);
        }
    }

    /**
     * Untagged and shared orbs are never blocked; an expired private orb is flipped to shared as a
     * side effect, so later reads see it as shared even if expiry settings change.
     */
    public boolean shouldBlockCollection(Player player, ExperienceOrb orb) {
        Optional<OrbOwnership> ownership = getOwnership(orb);
        if (ownership.isEmpty()) {
            return false;
        }

        OrbOwnership state = ownership.get();
        if (state.shared()) {
            return false;
        }

        if (expired(state)) {
            makePublic(orb);
            return false;
        }

        return !canCollect(player, orb);
    }

    /**
     * Keeps private orbs from combining with others so each orb keeps its own owner and value.
     */
    public boolean shouldCancelMerge(ExperienceOrb source, ExperienceOrb target) {
        return isPrivateBottleOrb(source) || isPrivateBottleOrb(target);
    }

    @Override
    public Optional<OrbOwnership> getOwnership(ExperienceOrb orb) {
        return readOwnership(orb.getPersistentDataContainer());
    }

    @Override
    public boolean isPrivateBottleOrb(ExperienceOrb orb) {
        // True only for a tagged orb that is unshared and not yet expired.
        return getOwnership(orb)
                .filter(OrbOwnership::privateOrb)
                .filter(state -> !expired(state))
                .isPresent();
    }

    @Override
    public boolean canCollect(Player player, ExperienceOrb orb) {
        Optional<OrbOwnership> ownership = getOwnership(orb);
        if (ownership.isEmpty()) {
            return true;
        }

        OrbOwnership state = ownership.get();
        if (state.shared() || expired(state)) {
            return true;
        }

        return player.getUniqueId().equals(state.ownerId()) || player.hasPermission(Permissions.BYPASS);
    }

    @Override
    public void makePublic(ExperienceOrb orb) {
        PersistentDataContainer container = orb.getPersistentDataContainer();
        if (!container.has(bottleKey, PersistentDataType.BYTE)) {
            return;
        }

        container.set(sharedKey, PersistentDataType.BYTE, SHARED);
        orb.setGlowing(false);
    }

    private void spawnBottleOrbs(Location location, int experience, OrbOwnership ownership) {
        if (experience <= 0) {
            return;
        }

        World world = location.getWorld();
        if (world == null) {
            return;
        }

        // Splits the total into orb values from ExperienceMath.nextOrbValue; the loop ends only
        // because each returned value is subtracted from remaining until it reaches zero or below.
        int remaining = experience;
        while (remaining > 0) {
            int value = ExperienceMath.nextOrbValue(remaining);
            remaining -= value;
            spawnSingleOrb(world, location, value, ownership, null);
        }
    }

    private void spawnSingleOrb(World world, Location location, int value, OrbOwnership ownership, Player deniedPlayer) {
        // The spawn consumer configures the orb before it is added to the world, so the tag is
        // already present when any target or pickup event sees it.
        world.spawn(location, ExperienceOrb.class, orb -> {
            orb.setExperience(value);
            writeOwnership(orb.getPersistentDataContainer(), ownership);
            if (ownership.privateOrb()) {
                preparePrivateOrb(orb);
                pushAwayFromDeniedPlayer(orb, deniedPlayer);
            }
        });
    }

    private void preparePrivateOrb(ExperienceOrb orb) {
        if (config.privateOrbGlowEnabled()) {
            orb.setGlowing(true);
        }

        if (config.disablePrivateOrbMerge()) {
            orbCompatibility.disableMerging(orb);
        }

        // Scheduled expiry flips the orb to shared at the deadline; expired() still checks the
        // timestamp, so queries made before the task runs agree with it.
        if (privateExpiryActive()) {
            orbExpiryScheduler.scheduleExpiry(orb, config.privateDurationSeconds(), () -> makePublic(orb));
        }
    }

    private void writeOwnership(PersistentDataContainer container, OrbOwnership ownership) {
        container.set(bottleKey, PersistentDataType.BYTE, (byte) 1);
        container.set(ownerKey, PersistentDataType.STRING, ownership.ownerId().toString());
        container.set(timestampKey, PersistentDataType.LONG, ownership.createdAtMillis());
        container.set(sharedKey, PersistentDataType.BYTE, ownership.shared() ? SHARED : PRIVATE);
    }

    /**
     * Searches a 1.75-block box around the player for orbs of exactly the gained value and keeps
     * the nearest by squared distance; the ownership filter is applied after choosing, so if the
     * nearest match is untagged the result is empty even when a tagged match lies farther away.
     */
    public Optional<ExperienceOrb> findNearbyOwnedOrb(Player player, int gainedExperience) {
        ExperienceOrb closest = null;
        double closestDistance = Double.MAX_VALUE;

        for (Entity entity : player.getNearbyEntities(1.75, 1.75, 1.75)) {
            if (!(entity instanceof ExperienceOrb orb)) {
                continue;
            }
            if (orb.getExperience() != gainedExperience) {
                continue;
            }

            double distance = entity.getLocation().distanceSquared(player.getLocation());
            if (distance < closestDistance) {
                closest = orb;
                closestDistance = distance;
            }
        }

        return Optional.ofNullable(closest).filter(orb -> getOwnership(orb).isPresent());
    }

    /**
     * The old orb is removed first; a replacement is spawned only for a private, unexpired
     * ownership in a loaded world.
     */
    public void replaceDeniedOrb(ExperienceOrb orb, int value, OrbOwnership ownership, Player deniedPlayer) {
        Location location = orb.getLocation();
        World world = location.getWorld();
        orb.remove();

        if (world == null || !ownership.privateOrb() || expired(ownership)) {
            return;
        }

        spawnSingleOrb(world, location, value, ownership, deniedPlayer);
    }

    /**
     * Aims the orb from the denied player toward itself; if they overlap within 0.1 blocks
     * (squared 0.01) it aims from the denied player toward the online owner in the same world, and
     * failing that straight up.
     */
    private void pushAwayFromDeniedPlayer(ExperienceOrb orb, Player deniedPlayer) {
        if (deniedPlayer == null || !deniedPlayer.getWorld().equals(orb.getWorld())) {
            return;
        }

        Vector push = orb.getLocation().toVector().subtract(deniedPlayer.getLocation().toVector());
        if (push.lengthSquared() < 0.01) {
            Player owner = plugin.getServer().getPlayer(getOwnership(orb)
                    .map(OrbOwnership::ownerId)
                    .orElse(null));
            if (owner != null && owner.getWorld().equals(orb.getWorld())) {
                push = owner.getLocation().toVector().subtract(deniedPlayer.getLocation().toVector());
            }
        }

        if (push.lengthSquared() < 0.01) {
            push = new Vector(0.0, 1.0, 0.0);
        }

        // Horizontal speed is 0.25 along the direction and Y is then overwritten with 0.12; for
        // the straight-up fallback (0, 1, 0) becomes (0, 0.25, 0) and then (0, 0.12, 0).
        orb.setVelocity(push.normalize().multiply(0.25).setY(0.12));
    }

    /**
     * Requires the bottle marker plus all three values; a missing value or an owner string that is
     * not a valid UUID yields empty, so the orb is treated as untagged and anyone can collect it.
     */
    private Optional<OrbOwnership> readOwnership(PersistentDataContainer container) {
        if (!container.has(bottleKey, PersistentDataType.BYTE)) {
            return Optional.empty();
        }

        String ownerText = container.get(ownerKey, PersistentDataType.STRING);
        Long timestamp = container.get(timestampKey, PersistentDataType.LONG);
        Byte shared = container.get(sharedKey, PersistentDataType.BYTE);
        if (ownerText == null || timestamp == null || shared == null) {
            return Optional.empty();
        }

        try {
            return Optional.of(new OrbOwnership(UUID.fromString(ownerText), timestamp, shared == SHARED));
        } catch (IllegalArgumentException exception) {
            return Optional.empty();
        }
    }

    /**
     * Example: duration 60000 ms, created at 1000, now 61000 gives 60000 >= 60000, so the orb
     * counts as expired exactly at the deadline.
     */
    private boolean expired(OrbOwnership ownership) {
        if (!privateExpiryActive()) {
            return false;
        }

        return Instant.now().toEpochMilli() - ownership.createdAtMillis() >= config.privateDurationMillis();
    }

    /**
     * Both switches are needed; a zero or negative duration disables expiry instead of expiring
     * orbs at once.
     */
    private boolean privateExpiryActive() {
        return config.privateExpiryEnabled() && config.privateDurationMillis() > 0L;
    }

}
