// Stand-in for the Bukkit/Paper API (stubs/): only what DalteDex and bStats call.
package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.block.Action;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;

public class PlayerInteractEvent extends PlayerEvent implements Cancellable {
    private final Action action;
    private final ItemStack item;
    private final EquipmentSlot hand;
    private boolean blockDenied;
    private boolean itemDenied;

    public PlayerInteractEvent(Player player, Action action, ItemStack item, EquipmentSlot hand) {
        super(player);
        this.action = action;
        this.item = item;
        this.hand = hand;
        // Air clicks start with block use denied, so isCancelled is true from the start. Bukkit
        // decides this from a missing clicked block, which this stub does not hold.
        this.blockDenied = action == Action.LEFT_CLICK_AIR || action == Action.RIGHT_CLICK_AIR;
    }

    public Action getAction() {
        return action;
    }

    public ItemStack getItem() {
        return item;
    }

    public EquipmentSlot getHand() {
        return hand;
    }

    public Result useItemInHand() {
        return itemDenied ? Result.DENY : Result.DEFAULT;
    }

    @Override
    public boolean isCancelled() {
        return blockDenied;
    }

    @Override
    public void setCancelled(boolean cancel) {
        blockDenied = cancel;
        itemDenied = cancel;
    }
}
