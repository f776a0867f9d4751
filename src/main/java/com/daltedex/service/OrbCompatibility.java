/*
 * Turns off merging for a single experience orb through a setCanMerge method found by reflection,
 * so the class works on APIs with or without that method. The lookup runs once per instance. When
 * the method is absent or the call fails, one log line is written and later calls stay silent,
 * with both cases sharing one flag.
 */
package com.daltedex.service;

import com.daltedex.DalteDexPlugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.bukkit.entity.ExperienceOrb;

final class OrbCompatibility {
    private final DalteDexPlugin plugin;
    private final Method setCanMergeMethod;
    /**
     * Shared by both failure paths, so once either has logged, neither logs again.
     */
    private boolean warnedAboutMergeSupport;

    OrbCompatibility(DalteDexPlugin plugin) {
        this.plugin = plugin;
        this.setCanMergeMethod = findSetCanMergeMethod();
    }

    void disableMerging(ExperienceOrb orb) {
        if (setCanMergeMethod == null) {
            warnOnceAboutMergeSupport();
            return;
        }
        try {
            setCanMergeMethod.invoke(orb, false);
        } catch (IllegalAccessException | InvocationTargetException exception) {
            // An invocation failure logs at warning level, while an absent method logs only at
            // fine level through warnOnceAboutMergeSupport.
            if (!warnedAboutMergeSupport) {
                warnedAboutMergeSupport = true;
                plugin.getLogger().warning("Could not disable private XP orb merging on this server build.");
            }
        }
    }

    // Looked up reflectively because not every server API offers this method.
    private static Method findSetCanMergeMethod() {
        try {
            return ExperienceOrb.class.getMethod("setCanMerge", boolean.class);
        } catch (NoSuchMethodException exception) {
            return null;
        }
    }

    private void warnOnceAboutMergeSupport() {
        if (warnedAboutMergeSupport) {
            return;
        }
        warnedAboutMergeSupport = true;
        plugin.getLogger().fine("This server API does not expose ExperienceOrb#setCanMerge(boolean).");
    }
}
