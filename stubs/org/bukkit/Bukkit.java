// Stand-in of the CraftBukkit server: see README.
package org.bukkit;

import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

/** The server: its loaded worlds and online players by lower-case name, its plugin manager and scheduler. */
public final class Bukkit {
	public static final Map<String, World> WORLDS = new LinkedHashMap<String, World>();
	public static final Map<String, Player> PLAYERS = new LinkedHashMap<String, Player>();
	public static PluginManager manager;
	public static BukkitScheduler scheduler;

	public static PluginManager getPluginManager() { return manager; }

	public static BukkitScheduler getScheduler() { return scheduler; }

	public static World getWorld(String name) { return WORLDS.get(name.toLowerCase()); }

	public static Player getPlayerExact(String name) { return PLAYERS.get(name.toLowerCase()); }

	public static Player[] getOnlinePlayers() { return PLAYERS.values().toArray(new Player[0]); }
}
