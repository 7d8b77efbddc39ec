// Stand-in of the CraftBukkit server: see README.
package org.bukkit.event.player;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.block.Action;

public class PlayerInteractEvent extends PlayerEvent implements Cancellable {
	private final Action action;
	private final Block clicked;
	private boolean cancelled;

	public PlayerInteractEvent(Player player, Action action, Block clicked) {
		super(player);
		this.action = action;
		this.clicked = clicked;
	}

	public Action getAction() { return action; }

	public Block getClickedBlock() { return clicked; }

	public boolean isCancelled() { return cancelled; }

	/**
	 * A plain flag here, while cancelling in Bukkit also denies use of both the clicked block and
	 * the item in hand.
	 */
	public void setCancelled(boolean cancel) { cancelled = cancel; }
}
