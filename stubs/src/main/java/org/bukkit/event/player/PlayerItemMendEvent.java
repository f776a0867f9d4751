// Stand-in for the Bukkit/Paper API (stubs/): only what DalteDex and bStats call.
package org.bukkit.event.player;

import org.bukkit.entity.ExperienceOrb;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;

public class PlayerItemMendEvent extends PlayerEvent implements Cancellable {
    private final ExperienceOrb experienceOrb;
    private int repairAmount;
    private boolean cancelled;

    public PlayerItemMendEvent(Player player, ExperienceOrb experienceOrb, int repairAmount) {
        super(player);
        this.experienceOrb = experienceOrb;
        this.repairAmount = repairAmount;
    }

    public ExperienceOrb getExperienceOrb() {
        return experienceOrb;
    }

    public int getRepairAmount() {
        return repairAmount;
    }

    public void setRepairAmount(int repairAmount) {
        this.repairAmount = repairAmount;
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void setCancelled(boolean cancel) {
        cancelled = cancel;
    }
}
