// Stand-in of the CraftBukkit server: see README.
package org.bukkit;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.block.Block;

/** A flat world: STONE below its ground height, AIR from there up, but for the blocks set one by one. */
public class World {
	private final String name;
	private final int ground;
	private final Map<String, Material> set = new HashMap<String, Material>();

	public World(String name, int ground) {
		this.name = name;
		this.ground = ground;
	}

	public String getName() { return name; }

	public Block getBlockAt(int x, int y, int z) { return new Block(this, x, y, z); }

	public Material getType(int x, int y, int z) {
		Material m = set.get(x + " " + y + " " + z);
		return m != null ? m : y < ground ? Material.STONE : Material.AIR;
	}

	public void setType(int x, int y, int z, Material type) { set.put(x + " " + y + " " + z, type); }

	/**
	 * Fixed at 0.5, ground, 0.5, unlike Bukkit, which gives the world's set spawn.
	 */
	public Location getSpawnLocation() { return new Location(this, 0.5, ground, 0.5, 0, 0); }

	public void playEffect(Location loc, Effect effect, int data) {
		System.out.println("[" + name + "] effect " + effect + " " + data + " at " + loc);
	}
}
