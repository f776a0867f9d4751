// Stand-in for PlaceholderAPI (stubs/): only what DalteDex calls.
package me.clip.placeholderapi;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import me.clip.placeholderapi.expansion.PlaceholderExpansion;

import org.bukkit.plugin.java.JavaPlugin;

public class PlaceholderAPIPlugin extends JavaPlugin {
    final Map<String, PlaceholderExpansion> expansions = new ConcurrentHashMap<>();
}
