/*
 * Builds a 27-slot chest GUI that shows the plugin's settings and reacts to clicks in it. The
 * constructor registers the menu as a listener. open checks permission, fills fixed slots from the
 * current config model and shows the inventory. Clicks are recognised by the view title and
 * cancelled, then routed by raw slot. Toggle and cycle slots write the plugin config, save it,
 * call reloadDalteDex and reopen the menu so every item shows the new values.
 */
package com.daltedex.gui;

import com.daltedex.DalteDexPlugin;
import com.daltedex.config.DalteDexConfig;
import com.daltedex.util.MessageFormatter;
import com.daltedex.util.Permissions;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Configuration GUI menu for DalteDex plugin.
 */
public final class DalteDexMenu implements Listener {

    /**
     * The title is colour-translated once, and onInventoryClick treats any view whose title equals
     * this exact string as this menu, because the inventory has no holder.
     */
    private static final String MENU_TITLE = ChatColor.translateAlternateColorCodes('&', "&8DalteDex Configuration");
    /**
     * Three rows of nine give the slots 0-26 that the click handler accepts.
     */
    private static final int MENU_SIZE = 27; // 3 rows

    private final DalteDexPlugin plugin;

    public DalteDexMenu(final DalteDexPlugin plugin) {
        this.plugin = plugin;
        // Registering here makes the click handler live as soon as the menu object exists.
        Bukkit.getPluginManager().registerEvents(this, plugin);
    }

    /**
     * Open the configuration menu for a player.
     *
     * @param player the player to open the menu for
     */
    public void open(final Player player) {
        // Either permission is enough; with neither, the player gets the no-permission message and
        // no inventory opens.
        if (!player.hasPermission(Permissions.ADMIN) && !player.hasPermission("daltedex.menu")) {
            player.sendMessage(MessageFormatter.format(plugin.configModel().noPermissionMessage()));
            return;
        }

        final Inventory inventory = Bukkit.createInventory(null, MENU_SIZE, MENU_TITLE);

        // Fill the menu
        fillMenu(inventory);

        player.openInventory(inventory);
    }

    /**
     * Fill the menu with items.
     */
    private void fillMenu(final Inventory inventory) {
        // The config model is read once, so the items are a snapshot taken at open time;
        // handleClick reopens the menu after a change to refresh them.
        final DalteDexConfig config = plugin.configModel();
        // Row 1 - Navigation & info
        inventory.setItem(0, createBackItem());
        // Slots 3-8 and 21-23 are never set and stay empty.
        inventory.setItem(1, createDivider());
        inventory.setItem(2, createInfoItem());

        // Row 2 - Settings
        inventory.setItem(9, createToggleItem("private-expiry", "Private Expiry", config.privateExpiryEnabled(),
            Material.CLOCK, "Toggles whether private XP expires after a duration",
            "&7Status: " + (config.privateExpiryEnabled() ? "&aEnabled" : "&cDisabled"),
            "&7Duration: &e" + config.privateDurationSeconds() + " seconds"));

        // The cycle order in this lore must match the array in cycleDuration.
        inventory.setItem(10, createSettingItem("private-duration", "Private Duration",
            Material.COMPASS, "&7Current: &e" + config.privateDurationSeconds() + " seconds",
            "&7Click to cycle: 5s, 10s, 30s, 60s, 120s, 300s"));

        inventory.setItem(11, createDivider());

        inventory.setItem(12, createToggleItem("actionbar", "Actionbar Messages", config.actionbarEnabled(),
            Material.NAME_TAG, "Shows actionbar messages when collecting XP",
            "&7Status: " + (config.actionbarEnabled() ? "&aEnabled" : "&cDisabled")));

        inventory.setItem(13, createToggleItem("sounds", "Sounds", config.soundsEnabled(),
            Material.NOTE_BLOCK, "Plays sounds when throwing/collecting bottles",
            "&7Status: " + (config.soundsEnabled() ? "&aEnabled" : "&cDisabled")));

        inventory.setItem(14, createToggleItem("particles", "Particles", config.particlesEnabled(),
            Material.ENCHANTED_BOOK, "Shows particles when throwing/collecting bottles",
            "&7Status: " + (config.particlesEnabled() ? "&aEnabled" : "&cDisabled")));

        inventory.setItem(15, createToggleItem("glow", "Private Orb Glow", config.privateOrbGlowEnabled(),
            Material.GLOWSTONE_DUST, "Makes private XP orbs glow",
            "&7Status: " + (config.privateOrbGlowEnabled() ? "&aEnabled" : "&cDisabled")));

        // Like the other toggles, this item glows only while its setting is true, because
        // createToggleItem passes enabled as the glow flag.
        inventory.setItem(16, createToggleItem("merge", "Disable Private Orb Merge", config.disablePrivateOrbMerge(),
            Material.EXPERIENCE_BOTTLE, "Prevents private XP orbs from merging with others",
            "&7Status: " + (config.disablePrivateOrbMerge() ? "&aEnabled" : "&cDisabled")));

        inventory.setItem(17, createDivider());

        // Row 3 - Info & Actions
        inventory.setItem(18, createInfoItem("Sounds", "private-sound", config.privateSound(),
            "shared-sound", config.sharedSound()));

        // Slots 2, 18 and 19 only display information; handleClick has no case for them, so
        // clicking them is cancelled and does nothing else.
        inventory.setItem(19, createInfoItem("Particles", "private-particle", config.privateParticle(),
            "shared-particle", config.sharedParticle()));

        inventory.setItem(20, createDivider());

        inventory.setItem(24, createDivider());

        // Slots 25 and 26 must stay in step with the matching cases in handleClick.
        inventory.setItem(25, createReloadItem());
        inventory.setItem(26, createCloseItem());
    }

    /**
     * Create a menu item.
     */
    private ItemStack createItem(final Material material, final String name, final List<String> lore,
                                  final boolean glow) {
        final ItemStack item = new ItemStack(material);
        final ItemMeta meta = item.getItemMeta();
        // Without item meta no name or lore can be set, and the bare item is returned.
        if (meta != null) {
            meta.setDisplayName(ChatColor.translateAlternateColorCodes('&', name));
            // Each lore line is colour-translated separately, so an "&" code applies only within
            // its own line.
            meta.setLore(lore.stream()
                .map(line -> ChatColor.translateAlternateColorCodes('&', line))
                .toList());
            if (glow) {
                // The glint comes from Unbreaking level 1, added with the level restriction
                // ignored; HIDE_ENCHANTS then hides the enchantment line so only the shimmer
                // shows.
                meta.addEnchant(Enchantment.UNBREAKING, 1, true);
                meta.addItemFlags(ItemFlag.HIDE_ENCHANTS);
            }
            item.setItemMeta(meta);
        }
        return item;
    }

    /**
     * Create a toggle item.
     */
    private ItemStack createToggleItem(final String action, final String name, final boolean enabled,
                                        final Material material, final String description, final String... extra) {
        // The lore order is description, blank line, extra lines, blank line, then the click hint;
        // for enabled sounds that gives the description, "", "&7Status: &aEnabled", "" and
        // "&aClick to disable".
        final List<String> lore = new ArrayList<>();
        lore.add("&7" + description);
        lore.add("");
        for (final String line : extra) {
            lore.add(line);
        }
        lore.add("");
        lore.add(enabled ? "&aClick to disable" : "&cClick to enable");

        // An enabled setting gets a green name and the glint; a disabled one gets a red name and
        // no glint.
        return createItem(material, (enabled ? "&a" : "&c") + name, lore, enabled);
    }

    /**
     * Create a setting item.
     */
    private ItemStack createSettingItem(final String action, final String name, final Material material,
                                         final String... info) {
        // Setting items always get a yellow name, never glow, and end with the cycle hint.
        final List<String> lore = new ArrayList<>();
        for (final String line : info) {
            lore.add(line);
        }
        lore.add("");
        lore.add("&eClick to cycle values");

        return createItem(material, "&e" + name, lore, false);
    }

    /**
     * Create an info item.
     */
    private ItemStack createInfoItem(final String category, final String privateKey, final String privateValue,
                                      final String sharedKey, final String sharedValue) {
        // For example, the Sounds call gives "&7Sounds Settings:" followed by one indented key and
        // value line for private-sound and one for shared-sound.
        final List<String> lore = new ArrayList<>();
        lore.add("&7" + category + " Settings:");
        lore.add("  &f" + privateKey + ": &e" + privateValue);
        lore.add("  &f" + sharedKey + ": &e" + sharedValue);
        return createItem(Material.PAPER, "&b" + category, lore, false);
    }

    /**
     * Create info item.
     */
    private ItemStack createInfoItem() {
        final List<String> lore = new ArrayList<>();
        // The version shown comes from the plugin description, the same source the placeholder
        // expansion uses.
        lore.add("&7Version: &e" + plugin.getDescription().getVersion());
        lore.add("&7Author: &eplugin_author");
        lore.add("");
        lore.add("&7Click items to toggle/change settings");
        lore.add("&7Changes apply immediately");
        return createItem(Material.BOOK, "&bPlugin Info", lore, false);
    }

    /**
     * Create a divider.
     */
    private ItemStack createDivider() {
        // A single-space name makes the pane appear nameless.
        return createItem(Material.GRAY_STAINED_GLASS_PANE, " ", List.of(), false);
    }

    /**
     * Create reload button.
     */
    private ItemStack createReloadItem() {
        final List<String> lore = new ArrayList<>();
        lore.add("&7Reloads config from disk");
        lore.add("&7Applies all changes");
        return createItem(Material.REDSTONE, "&cReload Config", lore, false);
    }

    /**
     * Create close button.
     */
    private ItemStack createCloseItem() {
        final List<String> lore = new ArrayList<>();
        lore.add("&7Close this menu");
        return createItem(Material.BARRIER, "&cClose", lore, false);
    }

    /**
     * Create back button.
     */
    private ItemStack createBackItem() {
        final List<String> lore = new ArrayList<>();
        lore.add("&7Main menu");
        return createItem(Material.ARROW, "&aBack", lore, false);
    }

    // -------------------------------------------------------------------------
    // Event Handlers
    // -------------------------------------------------------------------------

    @EventHandler
    public void onInventoryClick(final InventoryClickEvent event) {
        // Clicks by anything that is not a player are ignored before the title is checked.
        if (!(event.getWhoClicked() instanceof Player player)) {
            return;
        }

        if (!MENU_TITLE.equals(event.getView().getTitle())) {
            return;
        }

        // Cancelling before the slot range check also blocks clicks in the player's own inventory
        // section of the view, so no item can be moved in or out while the menu is open.
        event.setCancelled(true);

        // Raw slots 0-26 are the menu itself; the player's inventory starts at 27, and clicks
        // outside the window give a negative value.
        final int slot = event.getRawSlot();
        if (slot < 0 || slot >= MENU_SIZE) {
            return;
        }

        handleClick(player, slot);
    }

    /**
     * Handle a click on the menu.
     */
    private void handleClick(final Player player, final int slot) {
        // Slot 0 (Back) and slot 26 (Close) both simply close the inventory.
        switch (slot) {
            case 0:
            case 26:
                player.closeInventory();
                break;
            case 9:
                // Only the config path decides which value is flipped.
                toggleSetting("private-expiry", "settings.private-expiry-enabled");
                break;
            case 10:
                cycleDuration();
                break;
            case 12:
                toggleSetting("actionbar", "settings.actionbar-enabled");
                break;
            case 13:
                toggleSetting("sounds", "settings.sounds-enabled");
                break;
            case 14:
                toggleSetting("particles", "settings.particles-enabled");
                break;
            case 15:
                toggleSetting("glow", "settings.private-orb-glow-enabled");
                break;
            case 16:
                toggleSetting("merge", "settings.disable-private-orb-merge");
                break;
            case 25:
                reloadConfig(player);
                break;
            default:
                break;
        }
        // Reopening rebuilds every item from the reloaded config so the clicked item shows its new
        // state; it also repeats the permission check in open.
        if (slot == 9 || slot == 10 || (slot >= 12 && slot <= 16)) {
            open(player);
        }
    }

    /**
     * Toggle a setting.
     */
    private void toggleSetting(final String setting, final String configPath) {
        // If the path is absent and has no default, getBoolean yields false, so the first click
        // writes true.
        final boolean current = plugin.getConfig().getBoolean(configPath);
        plugin.getConfig().set(configPath, !current);
        // The value is saved to disk before reloadDalteDex runs, so a reload that rereads the
        // config file picks up the change.
        plugin.saveConfig();
        plugin.reloadDalteDex();
    }

    /**
     * Cycle through duration values.
     */
    private void cycleDuration() {
        final int[] durations = {5, 10, 30, 60, 120, 300};
        // A missing duration is treated as 10, so the first cycle moves it to 30.
        final int current = plugin.getConfig().getInt("settings.private-duration-seconds", 10);
        // Starting at index 0 means a value outside the list, such as 45, resets to 5.
        int nextIndex = 0;

        for (int i = 0; i < durations.length; i++) {
            if (durations[i] == current) {
                // The index wraps around: 300 sits at index 5, and (5 + 1) % 6 = 0 gives 5; 30
                // sits at index 2 and moves to 60.
                nextIndex = (i + 1) % durations.length;
                break;
            }
        }

        plugin.getConfig().set("settings.private-duration-seconds", durations[nextIndex]);
        plugin.saveConfig();
        plugin.reloadDalteDex();
    }

    /**
     * Reload the config.
     */
    private void reloadConfig(final Player player) {
        // Nothing is saved first, so any edits made to the file on disk are what get loaded; the
        // reply is built after the reload, so it uses the reloaded message text.
        plugin.reloadDalteDex();
        player.sendMessage(MessageFormatter.format(plugin.configModel().reloadMessage()));
        player.closeInventory();
    }

    @EventHandler
    public void onInventoryClose(final InventoryCloseEvent event) {
    }
}
