// Stand-in for the Bukkit/Paper API (stubs/): only what DalteDex and bStats call.
package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.BaseComponent;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.Sound;
import org.bukkit.SoundCategory;
import org.bukkit.command.CommandSender;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;
import org.bukkit.projectiles.ProjectileSource;

public class Player extends HumanEntity implements OfflinePlayer, CommandSender, ProjectileSource {
    private final String name;
    private final boolean op;
    private final Set<String> grants = new HashSet<>();
    private boolean sneaking;
    private int totalExperience;
    private InventoryView openView;

    public Player(Location location, String name, boolean op) {
        super(location);
        this.name = name;
        this.op = op;
        this.uniqueId = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public String getName() {
        return name;
    }

    public boolean isOp() {
        return op;
    }

    public boolean isOnline() {
        return isValid();
    }

    public boolean isSneaking() {
        return sneaking;
    }

    public void setSneaking(boolean sneaking) {
        this.sneaking = sneaking;
    }

    public void grant(String permission) {
        grants.add(permission);
    }

    @Override
    public boolean hasPermission(String permission) {
        if (grants.contains(permission)) {
            return true;
        }
        for (Plugin plugin : Bukkit.getPluginManager().getPlugins()) {
            Map<String, Object> declared = plugin.getDescription().getPermissions().get(permission);
            if (declared != null && declared.get("default") != null) {
                // Only the spelling "not op" turns the default around here; Bukkit also accepts
                // spellings such as "notop" and "!op" for that, which this stub reads as op-only.
                return switch (String.valueOf(declared.get("default")).toLowerCase(Locale.ROOT)) {
                    case "true" -> true;
                    case "false" -> false;
                    case "not op" -> !op;
                    default -> op;
                };
            }
        }
        return op;
    }

    @Override
    public void sendMessage(String message) {
        print("message", message);
    }

    public void sendActionBar(String message) {
        print("action bar", message);
    }

    public Spigot spigot() {
        return new Spigot();
    }

    public void playSound(Location location, Sound sound, SoundCategory category, float volume, float pitch) {
        print("sound", sound + " (" + category + ", volume " + volume + ", pitch " + pitch + ")");
    }

    public InventoryView openInventory(Inventory inventory) {
        closeInventory();
        openView = new InventoryView(inventory, this);
        print("opened inventory", openView.getTitle());
        for (int slot = 0; slot < inventory.getSize(); slot++) {
            ItemStack item = inventory.getItem(slot);
            if (item != null) {
                System.out.println("  slot " + slot + ": " + item);
            }
        }
        return openView;
    }

    public InventoryView getOpenInventory() {
        return openView;
    }

    public void closeInventory() {
        if (openView != null) {
            openView = null;
            print("closed inventory", "");
            // The event is built with no view here, while Bukkit's InventoryCloseEvent carries the
            // view being closed.
            Bukkit.getPluginManager().callEvent(new InventoryCloseEvent());
        }
    }

    public void giveExp(int amount) {
        // Only the total grows here; Bukkit's giveExp also raises the player's level and
        // experience bar.
        totalExperience += amount;
    }

    public int getTotalExperience() {
        return totalExperience;
    }

    private void print(String kind, String text) {
        System.out.println("[" + name + "] " + kind + ": " + text);
    }

    public class Spigot {
        public void sendMessage(ChatMessageType type, BaseComponent... components) {
            print(type == ChatMessageType.ACTION_BAR ? "action bar" : "message", BaseComponent.toLegacyText(components));
        }
    }
}
