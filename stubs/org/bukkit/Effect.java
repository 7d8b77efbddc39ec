// Stand-in of the CraftBukkit server: see README.
package org.bukkit;

public enum Effect { SMOKE, ENDER_SIGNAL, POTION_BREAK }
