// Stand-in for the Paper API (stubs/): only what DalteDex calls.
package com.destroystokyo.paper.event.entity;

import org.bukkit.entity.ExperienceOrb;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;

public class ExperienceOrbMergeEvent extends Event implements Cancellable {
    private final ExperienceOrb mergeTarget;
    private final ExperienceOrb mergeSource;
    private boolean cancelled;

    public ExperienceOrbMergeEvent(ExperienceOrb mergeTarget, ExperienceOrb mergeSource) {
        this.mergeTarget = mergeTarget;
        this.mergeSource = mergeSource;
    }

    public ExperienceOrb getMergeTarget() {
        return mergeTarget;
    }

    public ExperienceOrb getMergeSource() {
        return mergeSource;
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
