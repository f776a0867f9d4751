/*
 * Runs the DalteDex command and completes its first argument. That argument, lowercased, picks
 * info, reload or menu, and no argument means info. Message text comes from the plugin's config
 * model and passes through MessageFormatter before it is sent. Completion hides each subcommand
 * the sender lacks permission for.
 */
package com.daltedex.command;

import com.daltedex.DalteDexPlugin;
import com.daltedex.util.MessageFormatter;
import com.daltedex.util.Permissions;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

public final class DalteDexCommand implements CommandExecutor, TabCompleter {
    private final DalteDexPlugin plugin;

    public DalteDexCommand(DalteDexPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        String subcommand = args.length == 0 ? "info" : args[0].toLowerCase(Locale.ROOT);
        switch (subcommand) {
            // Each configured info line has %version% replaced by the plugin description's version
            // before formatting, so a line "v%version%" on version 1.2 reads "v1.2".
            case "info" -> plugin.configModel().infoMessages().forEach(line ->
                    sender.sendMessage(MessageFormatter.format(line.replace("%version%", plugin.getDescription().getVersion()))));
            case "reload" -> {
                if (!canReload(sender)) {
                    sender.sendMessage(MessageFormatter.format(plugin.configModel().noPermissionMessage()));
                    return true;
                }
                // The reload message is read only after reloadDalteDex returns, so it comes from
                // whatever config model is in place after the reload.
                plugin.reloadDalteDex();
                sender.sendMessage(MessageFormatter.format(plugin.configModel().reloadMessage()));
            }
            case "menu" -> {
                if (sender instanceof Player player) {
                    plugin.menu().open(player);
                } else {
                    sender.sendMessage("The DalteDex menu is for players.");
                }
            }
            default -> {
                // Returning false for an unknown subcommand makes Bukkit reply with the command's
                // usage text.
                return false;
            }
        }
        return true;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String label, String[] args) {
        List<String> completions = new ArrayList<>();
        // Only the first argument is completed, and any later position gets an empty list.
        if (args.length != 1) {
            return completions;
        }
        for (String subcommand : List.of("info", "reload", "menu")) {
            boolean allowed = switch (subcommand) {
                case "reload" -> canReload(sender);
                case "menu" -> sender.hasPermission("daltedex.menu") || sender.hasPermission(Permissions.ADMIN);
                default -> true;
            };
            // Matching is by lowercased prefix, so "RE" offers reload to a permitted sender and an
            // empty argument offers every allowed subcommand.
            if (allowed && subcommand.startsWith(args[0].toLowerCase(Locale.ROOT))) {
                completions.add(subcommand);
            }
        }
        return completions;
    }

    private static boolean canReload(CommandSender sender) {
        return sender.hasPermission(Permissions.RELOAD) || sender.hasPermission(Permissions.ADMIN);
    }
}
