// Stand-in for the Bukkit/Paper API (stubs/): only what DalteDex and bStats call.
package org.bukkit.entity;

import java.util.List;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.util.Vector;

public class Entity {
    private final PersistentDataContainer data = new PersistentDataContainer();
    protected UUID uniqueId = UUID.randomUUID();
    private Location location;
    private boolean valid = true;
    private boolean glowing;
    private Vector velocity = new Vector(0, 0, 0);

    public Entity(Location location) {
        this.location = location;
    }

    public UUID getUniqueId() {
        return uniqueId;
    }

    public Location getLocation() {
        return new Location(location.getWorld(), location.getX(), location.getY(), location.getZ());
    }

    public World getWorld() {
        return location.getWorld();
    }

    /**
     * Always returns true here; Bukkit's teleport can return false, for example when the entity
     * carries passengers or has already been removed.
     */
    public boolean teleport(Location target) {
        getWorld().getEntities().remove(this);
        location = target;
        getWorld().getEntities().add(this);
        return true;
    }

    public void remove() {
        valid = false;
        getWorld().getEntities().remove(this);
    }

    public boolean isValid() {
        return valid;
    }

    public boolean isGlowing() {
        return glowing;
    }

    public void setGlowing(boolean glowing) {
        this.glowing = glowing;
    }

    public Vector getVelocity() {
        return velocity;
    }

    public void setVelocity(Vector velocity) {
        this.velocity = velocity;
    }

    public List<Entity> getNearbyEntities(double x, double y, double z) {
        return getWorld().getEntities().stream().filter(other -> other != this
                && Math.abs(other.location.getX() - location.getX()) <= x
                && Math.abs(other.location.getY() - location.getY()) <= y
                && Math.abs(other.location.getZ() - location.getZ()) <= z).toList();
    }

    public PersistentDataContainer getPersistentDataContainer() {
        return data;
    }
}
