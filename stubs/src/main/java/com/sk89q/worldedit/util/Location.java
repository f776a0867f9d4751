// Stand-in for WorldGuard (stubs/): only what DalteDex calls, with regions set up at the stand-in console.
package com.sk89q.worldedit.util;

public record Location(double x, double y, double z) {
    public static Location at(double x, double y, double z) {
        return new Location(x, y, z);
    }
}
