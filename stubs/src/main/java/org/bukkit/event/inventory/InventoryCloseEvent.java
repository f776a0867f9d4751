// Stand-in for the Bukkit/Paper API (stubs/): only what DalteDex and bStats call.
package org.bukkit.event.inventory;

import org.bukkit.event.Event;

public class InventoryCloseEvent extends Event {
}
