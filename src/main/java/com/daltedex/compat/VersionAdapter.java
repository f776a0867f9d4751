package com.daltedex.compat;

import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Interface for version-specific operations.
 */
public interface VersionAdapter {

    /**
     * Get a sound by name.
     *
     * @param name the sound name
     * @return the Sound, or null if not found
     */
    @Nullable
    default Sound getSound(@NotNull String name) {
        try {
            // Upper-casing lets lower-case config names match enum constants. An unknown name
            // makes valueOf throw, and that becomes null here.
            return Sound.valueOf(name.toUpperCase());
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * Get a particle by name.
     *
     * @param name the particle name
     * @return the Particle, or null if not found
     */
    @Nullable
    default Particle getParticle(@NotNull String name) {
        try {
            // Same lookup as getSound: names are matched case-insensitively, and unknown ones give
            // null instead of throwing.
            return Particle.valueOf(name.toUpperCase());
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * Check if an item is a bottled experience.
     *
     * @param item the item to check
     * @return true if it's a bottled experience
     */
    default boolean isExperienceBottle(@NotNull ItemStack item) {
        return item.getType() == Material.EXPERIENCE_BOTTLE;
    }

    /**
     * Send an actionbar message to a player.
     *
     * @param player  the player
     * @param message the message
     */
    default void sendActionBar(@NotNull Player player, @NotNull String message) {
        player.sendActionBar(message);
    }

    /**
     * Create a NamespacedKey in the "daltedex" namespace.
     *
     * @param key the key
     * @return the NamespacedKey
     */
    @NotNull
    default NamespacedKey createKey(@NotNull String key) {
        // The namespace is fixed. The key must still follow NamespacedKey rules, or the
        // constructor throws IllegalArgumentException.
        return new NamespacedKey("daltedex", key);
    }

    /**
     * Check if the server is running Folia.
     *
     * @return true if Folia
     */
    default boolean isFolia() {
        // Returns false unless an implementation overrides it.
        return false;
    }
}
