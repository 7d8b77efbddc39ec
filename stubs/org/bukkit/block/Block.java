// Stand-in of the CraftBukkit server: see README.
package org.bukkit.block;

import org.bukkit.Material;
import org.bukkit.World;

/** A place in a world; its type is looked up when asked. */
public class Block {
	private final World world;
	private final int x, y, z;

	public Block(World world, int x, int y, int z) {
		this.world = world;
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public Material getType() { return world.getType(x, y, z); }

	public int getY() { return y; }

	public Block getRelative(BlockFace face) { return world.getBlockAt(x, y + face.dy, z); }
}
