package com.daltedex.util;

import java.util.Locale;

import org.bukkit.ChatColor;

public final class MessageFormatter {
    private MessageFormatter() {
    }

    // Turns <green>-style tags (any ChatColor name) and & codes into section-sign codes.
    public static String format(String message) {
        String formatted = message;
        for (ChatColor color : ChatColor.values()) {
            formatted = formatted.replace("<" + color.name().toLowerCase(Locale.ROOT) + ">", color.toString());
        }
        return ChatColor.translateAlternateColorCodes('&', formatted);
    }
}
