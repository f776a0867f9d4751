// Stand-in for the Bukkit/Paper API (stubs/): only what DalteDex and bStats call.
package org.bukkit.inventory;

public enum EquipmentSlot {
    HAND, OFF_HAND
}
