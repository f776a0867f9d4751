/*
 * Sends the action-bar message, sound and particles that follow a bottle throw or a shared XP
 * pickup, with each effect gated by its own config switch. The public methods choose shared or
 * private config values and hand them to helpers that parse the names into Bukkit enums. An
 * unknown name logs a warning and skips only that effect. The config can be swapped at runtime
 * through updateConfig, and each call reads whichever config is current.
 */
package com.daltedex.service;

import com.daltedex.DalteDexPlugin;
import com.daltedex.config.DalteDexConfig;
import com.daltedex.util.MessageFormatter;

import java.util.Locale;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.SoundCategory;
import org.bukkit.entity.Player;

public final class FeedbackService {
    private final DalteDexPlugin plugin;
    /**
     * Not final because updateConfig replaces it, and the next feedback call reads the new values.
     */
    private DalteDexConfig config;

    public FeedbackService(DalteDexPlugin plugin, DalteDexConfig config) {
        this.plugin = plugin;
        this.config = config;
    }

    public void updateConfig(DalteDexConfig config) {
        this.config = config;
    }

    public void sendThrowFeedback(Player player, boolean shared) {
        if (config.actionbarEnabled()) {
        player.spigot().sendMessage(
            ChatMessageType.ACTION_BAR,
            TextComponent.fromLegacy(MessageFormatter.format(shared ? config.sharedMessage() : config.privateMessage()))
        );
        }

        // Raised one block for the particles only; playSound reads the player's location itself.
        Location location = player.getLocation().add(0, 1, 0);
        if (config.soundsEnabled()) {
            playSound(player, shared ? config.sharedSound() : config.privateSound());
        }
        if (config.particlesEnabled()) {
            spawnParticle(player, location, shared ? config.sharedParticle() : config.privateParticle());
        }
    }

    /**
     * Uses only the shared message, sound and particle; there is no private counterpart for
     * collection.
     */
    public void sendSharedCollectionFeedback(Player player) {
        if (config.actionbarEnabled()) {
        player.spigot().sendMessage(
            ChatMessageType.ACTION_BAR,
            TextComponent.fromLegacy(MessageFormatter.format(config.sharedMessage()))
        );
        }

        Location location = player.getLocation().add(0, 1, 0);
        if (config.soundsEnabled()) {
            playSound(player, config.sharedSound());
        }
        if (config.particlesEnabled()) {
            spawnParticle(player, location, config.sharedParticle());
        }
    }

    private void playSound(Player player, String soundName) {
        Sound sound = parseEnum(Sound.class, soundName);
        if (sound == null) {
            plugin.getLogger().warning("Unknown sound in config.yml: " + soundName);
            return;
        }
        SoundCategory category = findCompatibleSoundCategory();
        // Fixed volume 0.45 and pitch 1.2, played only to this player at their position.
        player.playSound(player.getLocation(), sound, category, 0.45F, 1.2F);
    }

    private SoundCategory findCompatibleSoundCategory() {
        try {
            // Looked up by name, so a server without PLAYERS falls back to NEUTRAL instead of
            // failing.
            return Enum.valueOf(SoundCategory.class, "PLAYERS");
        } catch (IllegalArgumentException ignored) {
            return SoundCategory.NEUTRAL;
        }
    }

    private void spawnParticle(Player player, Location location, String particleName) {
        Particle particle = parseEnum(Particle.class, particleName);
        if (particle == null) {
            plugin.getLogger().warning("Unknown particle in config.yml: " + particleName);
            return;
        }

        try {
            // Ten particles spread 0.35 horizontally and 0.25 vertically with speed 0.02, spawned
            // in the world rather than only for this player.
            player.getWorld().spawnParticle(particle, location, 10, 0.35, 0.25, 0.35, 0.02);
        } catch (Exception exception) {
            // Any spawn failure, for example a particle type that needs extra data, is logged at
            // fine level and otherwise ignored.
            plugin.getLogger().fine("Could not spawn particle '" + particleName + "' on this server version.");
        }
    }

    private static <E extends Enum<E>> E parseEnum(Class<E> type, String value) {
        // Null or blank names yield null, which the callers log as unknown.
        if (value == null || value.isBlank()) {
            return null;
        }
        try {
            // Trimmed and upper-cased with the ROOT locale, so a config value of " flame " matches
            // the constant FLAME.
            return Enum.valueOf(type, value.trim().toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException ignored) {
            return null;
        }
    }
}
