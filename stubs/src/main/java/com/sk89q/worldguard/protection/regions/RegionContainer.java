// Stand-in for WorldGuard (stubs/): only what DalteDex calls, with regions set up at the stand-in console.
package com.sk89q.worldguard.protection.regions;

import com.sk89q.worldguard.protection.managers.RegionManager;

import java.util.Map;
import java.util.WeakHashMap;

import org.bukkit.World;

public class RegionContainer {
    private final Map<World, RegionManager> managers = new WeakHashMap<>();

    public RegionManager get(World world) {
        return managers.computeIfAbsent(world, ignored -> new RegionManager());
    }
}
