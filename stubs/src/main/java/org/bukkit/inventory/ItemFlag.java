// Stand-in for the Bukkit/Paper API (stubs/): only what DalteDex and bStats call.
package org.bukkit.inventory;

public enum ItemFlag {
    HIDE_ENCHANTS
}
