// Stand-in for the Bukkit/Paper API (stubs/): only what DalteDex and bStats call.
package org.bukkit;

public enum Sound {
    ENTITY_EXPERIENCE_ORB_PICKUP, ENTITY_PLAYER_LEVELUP
}
