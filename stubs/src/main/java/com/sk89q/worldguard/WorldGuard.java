// Stand-in for WorldGuard (stubs/): only what DalteDex calls, with regions set up at the stand-in console.
package com.sk89q.worldguard;

import com.sk89q.worldguard.protection.regions.RegionContainer;

public final class WorldGuard {
    private static final WorldGuard INSTANCE = new WorldGuard();
    private final RegionContainer regionContainer = new RegionContainer();

    public static WorldGuard getInstance() {
        return INSTANCE;
    }

    public RegionContainer getRegionContainer() {
        return regionContainer;
    }
}
