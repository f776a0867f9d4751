// Stand-in for WorldGuard (stubs/): only what DalteDex calls, with regions set up at the stand-in console.
package com.sk89q.worldguard.bukkit;

public final class BukkitPlatform {
    private static final BukkitPlatform PLATFORM = new BukkitPlatform();

    public static BukkitPlatform get() {
        return PLATFORM;
    }
}
