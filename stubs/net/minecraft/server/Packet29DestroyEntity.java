// Stand-in of the CraftBukkit server: see README.
package net.minecraft.server;

import java.util.Arrays;

/** Removes entities from a client. */
public class Packet29DestroyEntity extends Packet {
	private final int[] ids;

	public Packet29DestroyEntity(int[] ids) { this.ids = ids; }

	@Override
	public String toString() { return "DestroyEntity " + Arrays.toString(ids); }
}
