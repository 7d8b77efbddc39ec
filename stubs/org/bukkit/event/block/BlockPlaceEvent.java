// Stand-in of the CraftBukkit server: see README.
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.event.Event;

/** Fired with the block already set to the placed type; the server undoes it when build is false. */
public class BlockPlaceEvent extends Event {
	private final Block block;
	private boolean build = true;

	/**
	 * Unlike Bukkit's, this carries no player and cannot be cancelled.
	 */
	public BlockPlaceEvent(Block block) { this.block = block; }

	public Block getBlock() { return block; }

	public void setBuild(boolean build) { this.build = build; }

	public boolean canBuild() { return build; }
}
