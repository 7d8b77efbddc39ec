// Stand-in of the CraftBukkit server: see README.
package org.bukkit.event;

/** In the order handlers are called. */
public enum EventPriority { LOWEST, LOW, NORMAL, HIGH, HIGHEST, MONITOR }
