// Stand-in of the CraftBukkit server: see README.
package net.minecraft.server;

public class ItemStack {
	public final int id;
	public int count;

	public ItemStack(int id, int count) {
		this.id = id;
		this.count = count;
	}
}
