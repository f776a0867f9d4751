/*
 * Runs an expiry task for an experience orb after a number of seconds. It prefers the orb's own
 * entity scheduler when the server offers one and otherwise uses the global Bukkit scheduler. On
 * both paths the task is skipped if the orb is no longer valid when the delay ends. The entity
 * scheduler is looked up by reflection on every call, and a failed invoke is logged once before
 * falling back.
 */
package com.daltedex.service;

import com.daltedex.DalteDexPlugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.function.Consumer;

import org.bukkit.entity.ExperienceOrb;
import org.bukkit.plugin.Plugin;

final class OrbExpiryScheduler {
    private final DalteDexPlugin plugin;
    private boolean warnedAboutEntityScheduler;

    OrbExpiryScheduler(DalteDexPlugin plugin) {
        this.plugin = plugin;
    }

    void scheduleExpiry(ExperienceOrb orb, int durationSeconds, Runnable expiryTask) {
        // A zero or negative duration runs the task at once on the caller's thread, with no
        // validity check.
        if (durationSeconds <= 0) {
            expiryTask.run();
            return;
        }

        // Seconds become ticks at 20 per second, so 3 seconds give 60 ticks; the max keeps the
        // delay at one tick or more.
        long delayTicks = Math.max(1L, durationSeconds * 20L);
        if (tryEntityScheduler(orb, delayTicks, expiryTask)) {
            return;
        }

        plugin.getServer().getScheduler().runTaskLater(
            plugin,
            () -> {
                if (orb.isValid()) {
                    expiryTask.run();
                }
            },
            delayTicks
        );
    }

    // Uses the entity's own scheduler when the server exposes one; returns false to fall back.
    private boolean tryEntityScheduler(ExperienceOrb orb, long delayTicks, Runnable expiryTask) {
        try {
            // Reflection on the orb's runtime class is repeated for every orb; a
            // NoSuchMethodException here means no entity scheduler exists, and the fallback is
            // taken silently.
            Method getScheduler = orb.getClass().getMethod("getScheduler");
            Object scheduler = getScheduler.invoke(orb);
            Method runDelayed = scheduler.getClass().getMethod(
                "runDelayed",
                Plugin.class,
                Consumer.class,
                Runnable.class,
                long.class
            );
            Consumer<Object> task = ignored -> {
                if (orb.isValid()) {
                    expiryTask.run();
                }
            };
            // The retired callback, which the entity scheduler uses when the entity is removed
            // before the delay ends, does nothing, so a removed orb simply never runs its expiry
            // task.
            Runnable retired = () -> {
            };
            runDelayed.invoke(scheduler, plugin, task, retired, delayTicks);
            return true;
        } catch (NoSuchMethodException exception) {
            return false;
        } catch (IllegalAccessException | InvocationTargetException exception) {
            // An access or invocation failure logs once and then returns false, so the Bukkit
            // scheduler still schedules the task.
            warnOnce();
            return false;
        }
    }

    private void warnOnce() {
        if (warnedAboutEntityScheduler) {
            return;
        }
        warnedAboutEntityScheduler = true;
        plugin.getLogger().fine("Could not use the entity scheduler for XP expiry; using Bukkit scheduler fallback.");
    }
}
