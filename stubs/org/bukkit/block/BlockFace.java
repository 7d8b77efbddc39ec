// Stand-in of the CraftBukkit server: see README.
package org.bukkit.block;

public enum BlockFace {
	DOWN(-1);

	final int dy;

	BlockFace(int dy) { this.dy = dy; }
}
