/*
 * Contract exposed to other plugins via DalteDexApi for querying orb ownership and pickup rights
 * and for making an orb public.
 */
package com.daltedex.api;

import java.util.Optional;

import org.bukkit.entity.ExperienceOrb;
import org.bukkit.entity.Player;

public interface DalteDexServiceView {
    Optional<OrbOwnership> getOwnership(ExperienceOrb orb);

    boolean isPrivateBottleOrb(ExperienceOrb orb);

    boolean canCollect(Player player, ExperienceOrb orb);

    void makePublic(ExperienceOrb orb);
}
