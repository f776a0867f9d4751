// Stand-in for WorldGuard (stubs/): only what DalteDex calls, with regions set up at the stand-in console.
package com.sk89q.worldguard.protection.flags;

import org.bukkit.entity.Player;

public class FlagQuery {
    private Player player;

    public void setPlayer(Player player) {
        this.player = player;
    }
}
