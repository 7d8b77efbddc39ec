// Stand-in of the CraftBukkit server: see README.
package net.minecraft.server;

import org.bukkit.Material;

/** Shows an item entity to a client. */
public class Packet21PickupSpawn extends Packet {
	private final int id, item;
	private final double x, y, z;

	public Packet21PickupSpawn(EntityItem e) {
		id = e.id;
		item = e.itemStack.id;
		x = e.locX;
		y = e.locY;
		z = e.locZ;
	}

	@Override
	public String toString() { return "PickupSpawn id " + id + " " + Material.getMaterial(item) + " at " + x + " " + y + " " + z; }
}
