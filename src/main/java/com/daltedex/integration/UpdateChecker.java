/*
 * Finds the newest published version of the plugin and compares it with the running one.
 * initialize schedules a task 20 ticks later, and that task moves the HTTP work onto an async
 * thread. The async check asks Modrinth first and SpigotMC only if no version was found. It stores
 * the result in latestVersion and logs a console notice when that version is newer. Player joins
 * call notifyPlayerIfUpdated, which reads the same field and messages the player from the main
 * thread.
 */
package com.daltedex.integration;

import com.daltedex.DalteDexPlugin;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.logging.Level;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bukkit.entity.Player;

public final class UpdateChecker {
    /**
     * Captures the first version_number string value in the Modrinth JSON response; no JSON parser
     * is involved.
     */
    private static final Pattern MODRINTH_VERSION_PATTERN = Pattern.compile("\"version_number\"\\s*:\\s*\"([^\"]+)\"");
    /**
     * Captures the run of digits and dots that follows the version-label span on the SpigotMC
     * page.
     */
    private static final Pattern SPIGOT_VERSION_PATTERN = Pattern.compile("<span class=\"version-label\">([\\d.]+)");
    private final DalteDexPlugin plugin;
    private final String currentVersion;
    /**
     * Written by the async check and read from the main thread, hence volatile; it stays null
     * until a check finds a version.
     */
    private volatile String latestVersion;

    public UpdateChecker(DalteDexPlugin plugin) {
        this.plugin = plugin;
        this.currentVersion = plugin.getDescription().getVersion();
    }

    public void initialize() {
        plugin.getServer().getScheduler().runTaskLater(plugin, this::delayedCheck, 20L);
    }

    /**
     * Does nothing until a check has found a newer version. The player is looked up by exact name
     * inside a main-thread task, so a player who left in between is skipped.
     */
    public void notifyPlayerIfUpdated(String playerName) {
        if (latestVersion != null && isNewerVersion(latestVersion, currentVersion)) {
            plugin.getServer().getScheduler().runTask(plugin, () -> {
                Player player = plugin.getServer().getPlayerExact(playerName);
                if (player != null && player.isOnline()) {
                    player.sendMessage("§e[DalteDex] §6Update available! Current: §f" + currentVersion + " §6Latest: §f" + latestVersion);
                    player.sendMessage("§6Download: §bhttps://modrinth.com/plugin/daltedex");
                }
            });
        }
    }

    private void delayedCheck() {
        // Hands checkUpdates to an async task so the HTTP requests do not block the server thread.
        plugin.getServer().getScheduler().runTaskAsynchronously(plugin, this::checkUpdates);
    }

    private void checkUpdates() {
        checkModrinth();
        if (latestVersion == null) {
            checkSpigotMc();
        }

        if (latestVersion != null && isNewerVersion(latestVersion, currentVersion)) {
            notifyConsole();
        }
    }

    /**
     * The endpoint comes from update-checker.modrinth-url, with a built-in default. Lines are
     * joined with no separator before matching, and the first match wins. A non-200 response
     * leaves latestVersion unchanged, and any exception is logged only at FINE.
     */
    private void checkModrinth() {
        try {
            URL url = new URL(plugin.getConfig().getString("update-checker.modrinth-url", "https://api.modrinth.com/v2/project/daltedex/version"));
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setRequestProperty("User-Agent", "DalteDex/" + currentVersion);
            connection.setConnectTimeout((int) Duration.ofSeconds(5).toMillis());
            connection.setReadTimeout((int) Duration.ofSeconds(10).toMillis());
            connection.setRequestMethod("GET");

            // Reading the response code is what actually sends the request.
            int responseCode = connection.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                try (BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()))) {
                    StringBuilder response = new StringBuilder();
                    String line;
                    while ((line = reader.readLine()) != null) {
                        response.append(line);
                    }

                    Matcher matcher = MODRINTH_VERSION_PATTERN.matcher(response);
                    if (matcher.find()) {
                        latestVersion = matcher.group(1);
                    }
                }
            }
        } catch (Exception exception) {
            plugin.getLogger().log(Level.FINE, "Failed to check Modrinth for updates.", exception);
        }
    }

    /**
     * Scans the page line by line and stops at the first line holding a version label. As with
     * Modrinth, a non-200 response or an exception leaves latestVersion untouched.
     */
    private void checkSpigotMc() {
        try {
            URL url = new URL(plugin.getConfig().getString("update-checker.spigot-url", "https://www.spigotmc.org/resources/daltedex.135637/"));
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setRequestProperty("User-Agent", "DalteDex/" + currentVersion);
            connection.setConnectTimeout((int) Duration.ofSeconds(5).toMillis());
            connection.setReadTimeout((int) Duration.ofSeconds(10).toMillis());
            connection.setRequestMethod("GET");

            int responseCode = connection.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                try (BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()))) {
                    String line;
                    while ((line = reader.readLine()) != null) {
                        Matcher matcher = SPIGOT_VERSION_PATTERN.matcher(line);
                        if (matcher.find()) {
                            latestVersion = matcher.group(1);
                            break;
                        }
                    }
                }
            }
        } catch (Exception exception) {
            plugin.getLogger().log(Level.FINE, "Failed to check SpigotMC for updates.", exception);
        }
    }

    /**
     * Compares dot-separated parts numerically from left to right, treating missing parts as 0.
     * For example, 1.10 against 1.9 returns true at the second part (10 > 9). 1.2 against 1.2.0
     * compares 1=1, 2=2 and 0=0 and returns false, so equal versions never count as newer.
     */
    private boolean isNewerVersion(String latest, String current) {
        String[] latestParts = latest.split("\\.");
        String[] currentParts = current.split("\\.");

        int maxLength = Math.max(latestParts.length, currentParts.length);

        for (int i = 0; i < maxLength; i++) {
            int latestPart = i < latestParts.length ? parseVersionPart(latestParts[i]) : 0;
            int currentPart = i < currentParts.length ? parseVersionPart(currentParts[i]) : 0;

            if (latestPart > currentPart) {
                return true;
            }
            if (latestPart < currentPart) {
                return false;
            }
        }

        return false;
    }

    /**
     * Strips every non-digit before parsing, so 2-SNAPSHOT reads as 2. A part with no digits, or
     * one too large for an int, yields 0 instead of throwing.
     */
    private int parseVersionPart(String part) {
        try {
            return Integer.parseInt(part.replaceAll("[^\\d]", ""));
        } catch (NumberFormatException exception) {
            return 0;
        }
    }

    /**
     * Blank lines set the notice apart in the console, and the section-sign colour codes are
     * passed to the logger as they are.
     */
    private void notifyConsole() {
        plugin.getLogger().info("");
        plugin.getLogger().info("§e§lDalteDex Update Available!");
        plugin.getLogger().info("§eCurrent version: §f" + currentVersion);
        plugin.getLogger().info("§eLatest version: §f" + latestVersion);
        plugin.getLogger().info("§eDownload: §bhttps://modrinth.com/plugin/daltedex");
        plugin.getLogger().info("§bhttps://www.spigotmc.org/resources/daltedex.135637/");
        plugin.getLogger().info("");
    }
}
