// Stand-in for PlaceholderAPI (stubs/): only what DalteDex calls.
package me.clip.placeholderapi;

import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.clip.placeholderapi.expansion.PlaceholderExpansion;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;

public final class PlaceholderAPI {
    private static final Pattern PLACEHOLDER = Pattern.compile("%([^%_]+)_([^%]+)%");

    private PlaceholderAPI() {
    }

    private static Map<String, PlaceholderExpansion> expansions() {
        return Bukkit.getPluginManager().getPlugin("PlaceholderAPI") instanceof PlaceholderAPIPlugin plugin && plugin.isEnabled()
                ? plugin.expansions : null;
    }

    public static boolean registerExpansion(PlaceholderExpansion expansion) {
        Map<String, PlaceholderExpansion> expansions = expansions();
        return expansions != null && expansions.put(expansion.getIdentifier().toLowerCase(Locale.ROOT), expansion) == null;
    }

    // Each %identifier_params% goes to the expansion registered under that identifier; what none answers stays as it was.
    public static String setPlaceholders(OfflinePlayer player, String text) {
        Map<String, PlaceholderExpansion> expansions = expansions();
        Matcher matcher = PLACEHOLDER.matcher(text);
        StringBuilder result = new StringBuilder();
        while (expansions != null && matcher.find()) {
            PlaceholderExpansion expansion = expansions.get(matcher.group(1).toLowerCase(Locale.ROOT));
            String value = expansion == null ? null : expansion.onRequest(player, matcher.group(2));
            matcher.appendReplacement(result, Matcher.quoteReplacement(value == null ? matcher.group() : value));
        }
        return matcher.appendTail(result).toString();
    }
}
