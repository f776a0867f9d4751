// Stand-in for the Bukkit/Paper API (stubs/): only what DalteDex and bStats call.
package org.bukkit.entity;

import org.bukkit.Location;

public class ThrownExpBottle extends Projectile {
    public ThrownExpBottle(Location location) {
        super(location);
    }
}
