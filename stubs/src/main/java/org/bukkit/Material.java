// Stand-in for the Bukkit/Paper API (stubs/): only what DalteDex and bStats call.
package org.bukkit;

public enum Material {
    EXPERIENCE_BOTTLE, CLOCK, COMPASS, NAME_TAG, NOTE_BLOCK, ENCHANTED_BOOK, GLOWSTONE_DUST, PAPER, BOOK,
    GRAY_STAINED_GLASS_PANE, REDSTONE, BARRIER, ARROW
}
