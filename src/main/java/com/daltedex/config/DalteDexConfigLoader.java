/*
 * Maps the Bukkit configuration onto a DalteDexConfig, supplying a built-in default for each key
 * that is missing.
 */
package com.daltedex.config;

import java.util.List;

import org.bukkit.configuration.file.FileConfiguration;

public final class DalteDexConfigLoader {
    private DalteDexConfigLoader() {
    }

    /**
     * Arguments are positional, so they must follow the record's component order exactly. The
     * duration is clamped, so a negative value becomes 0.
     */
    public static DalteDexConfig load(FileConfiguration config) {
        // For messages.info, an empty or absent list falls back to the three built-in lines. A
        // non-empty list is copied into an unmodifiable list, so later edits to the configuration
        // object do not reach the model.
        return new DalteDexConfig(
                Math.max(0, config.getInt("settings.private-duration-seconds", 10)),
                config.getBoolean("settings.private-expiry-enabled", false),
                config.getBoolean("settings.actionbar-enabled", true),
                config.getBoolean("settings.sounds-enabled", true),
                config.getBoolean("settings.particles-enabled", true),
                config.getBoolean("settings.private-orb-glow-enabled", true),
                config.getBoolean("settings.disable-private-orb-merge", true),
                config.getString("messages.private-xp", "<green>Private XP"),
                config.getString("messages.shared-xp", "<yellow>Shared XP"),
                config.getString("messages.reload", "<green>DalteDex reloaded successfully."),
                config.getString("messages.no-permission", "<red>You do not have permission to do that."),
                config.getStringList("messages.info").isEmpty() ? List.of(
                        "<green>DalteDex <gray>v%version%",
                        "<gray>Now your XP bottles are private. Sneak to share them.",
                        "<gray>Private XP stays private unless you sneak while throwing."
                ) : List.copyOf(config.getStringList("messages.info")),
                config.getString("effects.private-sound", "ENTITY_EXPERIENCE_ORB_PICKUP"),
                config.getString("effects.shared-sound", "ENTITY_PLAYER_LEVELUP"),
                config.getString("effects.private-particle", "ENCHANT"),
                config.getString("effects.shared-particle", "HAPPY_VILLAGER")
        );
    }
}
