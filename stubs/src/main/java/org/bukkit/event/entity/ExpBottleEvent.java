// Stand-in for the Bukkit/Paper API (stubs/): only what DalteDex and bStats call.
package org.bukkit.event.entity;

import org.bukkit.entity.ThrownExpBottle;
import org.bukkit.event.Event;

public class ExpBottleEvent extends Event {
    private final ThrownExpBottle entity;
    private int experience;

    public ExpBottleEvent(ThrownExpBottle entity, int experience) {
        this.entity = entity;
        this.experience = experience;
    }

    public ThrownExpBottle getEntity() {
        return entity;
    }

    public int getExperience() {
        return experience;
    }

    public void setExperience(int experience) {
        this.experience = experience;
    }
}
