// Stand-in for WorldGuard (stubs/): only what DalteDex calls, with regions set up at the stand-in console.
package com.sk89q.worldguard.protection.flags;

public final class Flags {
    public static final StateFlag BUILD = new StateFlag("build");

    private Flags() {
    }

    public static StateFlag getFlag(String name) {
        return new StateFlag(name);
    }
}
