/*
 * Resolves PlaceholderAPI placeholders under the "daltedex" identifier for online players. The
 * lower-cased parameter picks a per-player value: counts come from DalteDexService, privacy mode
 * comes from the player's live state, and version comes from the plugin description. Offline
 * players get an empty string, and unknown parameters get null.
 */
package com.daltedex.expansion;

import com.daltedex.DalteDexPlugin;
import com.daltedex.service.DalteDexService;

import me.clip.placeholderapi.expansion.PlaceholderExpansion;

import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class DalteDexPlaceholderExpansion extends PlaceholderExpansion {

    private final DalteDexPlugin plugin;
    private final DalteDexService service;

    public DalteDexPlaceholderExpansion(DalteDexPlugin plugin, DalteDexService service) {
        this.plugin = plugin;
        this.service = service;
    }

    @Override
    public @NotNull String getIdentifier() {
        return "daltedex";
    }

    @Override
    public @NotNull String getAuthor() {
        return "plugin_author";
    }

    @Override
    public @NotNull String getVersion() {
        return plugin.getDescription().getVersion();
    }

    @Override
    public boolean persist() {
        // Returning true keeps PlaceholderAPI from unregistering this expansion when
        // PlaceholderAPI itself reloads.
        return true;
    }

    @Override
    public @Nullable String onRequest(@NotNull OfflinePlayer offlinePlayer, @NotNull String params) {
        // Only an online Player gets a value; an OfflinePlayer that is not online falls through to
        // the empty string below.
        if (offlinePlayer instanceof Player player) {
            // Lower-casing lets "Bottles_Thrown" and "bottles_thrown" resolve the same way; the
            // null default marks the parameter as unrecognised.
            return switch (params.toLowerCase()) {
                case "bottles_thrown" -> String.valueOf(getBottlesThrown(player));
                case "xp_collected" -> String.valueOf(getXpCollected(player));
                case "privacy_mode" -> getPrivacyMode(player);
                case "private_orbs_active" -> String.valueOf(getPrivateOrbsActive(player));
                case "version" -> getVersion();
                default -> null;
            };
        }
        return "";
    }

    private int getBottlesThrown(Player player) {
        return service.bottlesThrown(player);
    }

    private int getXpCollected(Player player) {
        return service.xpCollected(player);
    }

    private @NotNull String getPrivacyMode(Player player) {
        // Nothing is stored here: a sneaking player reports "shared" and any other player reports
        // "private", read fresh on every request.
        return player.isSneaking() ? "shared" : "private";
    }

    private int getPrivateOrbsActive(Player player) {
        return service.privateOrbsActive(player);
    }
}
