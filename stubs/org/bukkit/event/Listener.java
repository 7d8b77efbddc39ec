// Stand-in of the CraftBukkit server: see README.
package org.bukkit.event;

public interface Listener {
}
