/*
 * Registers handlers for Paper's XP pickup and orb merge events by reflection, so the plugin still
 * loads on servers that lack those classes. For each event it uses the first class found under the
 * two package names and looks up its accessor methods once. A lambda executor then calls those
 * methods on each event and asks the service whether to cancel it. Registration uses HIGHEST
 * priority and skips cancelled events. If the class is absent nothing is registered, and if an
 * expected method is missing a warning is logged instead. The pickup path also sends
 * shared-collection feedback when the orb's ownership is shared.
 */
package com.daltedex.listener;

import com.daltedex.DalteDexPlugin;
import com.daltedex.api.OrbOwnership;
import com.daltedex.service.FeedbackService;
import com.daltedex.service.DalteDexService;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.bukkit.entity.ExperienceOrb;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.EventException;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.plugin.EventExecutor;

public final class PaperEventBridge {
    /**
     * Candidate class names in order: the older package is tried first, and only the first match
     * is registered.
     */
    private static final String[] PICKUP_EVENT_NAMES = {
        "com.destroystokyo.paper.event.player.PlayerPickupExperienceEvent",
        "io.papermc.paper.event.player.PlayerPickupExperienceEvent"
    };

    private static final String[] MERGE_EVENT_NAMES = {
        "com.destroystokyo.paper.event.entity.ExperienceOrbMergeEvent",
        "io.papermc.paper.event.entity.ExperienceOrbMergeEvent"
    };

    private PaperEventBridge() {
    }

    /**
     * The two registrations are independent, so a missing pickup event does not prevent the merge
     * bridge.
     */
    public static void register(DalteDexPlugin plugin, DalteDexService service, FeedbackService feedbackService) {
        registerPickupEvent(plugin, service, feedbackService);
        registerMergeEvent(plugin, service);
    }

    @SuppressWarnings("unchecked")
    private static void registerPickupEvent(DalteDexPlugin plugin, DalteDexService service, FeedbackService feedbackService) {
        // The cast holds because findEventClass returns only classes assignable to Event, or null.
        Class<? extends Event> eventClass = (Class<? extends Event>) findEventClass(PICKUP_EVENT_NAMES);
        if (eventClass == null) {
            return;
        }
        try {
            // The Paper event is accessed reflectively so the plugin still loads on plain Bukkit servers.
            Method getPlayer = eventClass.getMethod("getPlayer");
            Method getExperienceOrb = eventClass.getMethod("getExperienceOrb");
            Method setCancelled = eventClass.getMethod("setCancelled", boolean.class);

            // The Method objects are resolved once and captured here, so each event costs only the
            // reflective invoke calls.
            EventExecutor executor = (listener, event) -> {
                try {
                    Player player = (Player) getPlayer.invoke(event);
                    ExperienceOrb orb = (ExperienceOrb) getExperienceOrb.invoke(event);
                    // A blocked pickup is cancelled before ownership is read, so no feedback is
                    // sent for it.
                    if (service.shouldBlockCollection(player, orb)) {
                        setCancelled.invoke(event, true);
                        return;
                    }
                    service.getOwnership(orb)
                        .filter(OrbOwnership::shared)
                        .ifPresent(ownership -> feedbackService.sendSharedCollectionFeedback(player));
                } catch (IllegalAccessException | InvocationTargetException exception) {
                    // Reflection failures are wrapped in EventException, the checked type an
                    // EventExecutor may throw, so Bukkit reports them against this plugin.
                    throw new EventException(exception);
                }
            };

            // The empty anonymous Listener only owns the registration while the executor does the
            // work; the final true makes Bukkit skip events that are already cancelled.
            plugin.getServer().getPluginManager().registerEvent(
                eventClass,
                new Listener() {
                },
                EventPriority.HIGHEST,
                executor,
                plugin,
                true
            );
            plugin.getLogger().fine("Registered Paper XP pickup bridge.");
        } catch (NoSuchMethodException exception) {
            // Reached when the class exists but lacks one of the three methods, which leaves the
            // pickup bridge unregistered.
            plugin.getLogger().warning("Paper XP pickup event shape is not supported by this DalteDex build.");
        }
    }

    @SuppressWarnings("unchecked")
    private static void registerMergeEvent(DalteDexPlugin plugin, DalteDexService service) {
        Class<? extends Event> eventClass = (Class<? extends Event>) findEventClass(MERGE_EVENT_NAMES);
        if (eventClass == null) {
            return;
        }
        try {
            Method getMergeSource = eventClass.getMethod("getMergeSource");
            Method getMergeTarget = eventClass.getMethod("getMergeTarget");
            Method setCancelled = eventClass.getMethod("setCancelled", boolean.class);

            EventExecutor executor = (listener, event) -> {
                try {
                    ExperienceOrb source = (ExperienceOrb) getMergeSource.invoke(event);
                    ExperienceOrb target = (ExperienceOrb) getMergeTarget.invoke(event);
                    // The service decides on the source and target pair, and merges it allows go
                    // ahead unchanged.
                    if (service.shouldCancelMerge(source, target)) {
                        setCancelled.invoke(event, true);
                    }
                } catch (IllegalAccessException | InvocationTargetException exception) {
                    throw new EventException(exception);
                }
            };

            plugin.getServer().getPluginManager().registerEvent(
                eventClass,
                new Listener() {
                },
                EventPriority.HIGHEST,
                executor,
                plugin,
                true
            );
            plugin.getLogger().fine("Registered Paper XP merge bridge.");
        } catch (NoSuchMethodException exception) {
            plugin.getLogger().warning("Paper XP merge event shape is not supported by this DalteDex build.");
        }
    }

    // Returns the first listed class that exists on this server and is a Bukkit event.
    private static Class<?> findEventClass(String[] classNames) {
        for (String className : classNames) {
            try {
                Class<?> eventClass = Class.forName(className);
                // A class with a listed name that is not an Event is skipped and the next name
                // tried; null comes back when no name qualifies.
                if (!Event.class.isAssignableFrom(eventClass)) {
                    continue;
                }
                return eventClass;
            } catch (ClassNotFoundException ignored) {
            }
        }
        return null;
    }
}
