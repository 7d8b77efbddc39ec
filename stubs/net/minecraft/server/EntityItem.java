// Stand-in of the CraftBukkit server: see README.
package net.minecraft.server;

/** An item entity; each new one gets the next entity id. */
public class EntityItem {
	private static int entities;
	public int id = ++entities;
	public final World world;
	public double locX, locY, locZ;
	public final ItemStack itemStack;
	public double motX, motY, motZ;

	public EntityItem(World world, double x, double y, double z, ItemStack itemStack) {
		this.world = world;
		this.locX = x;
		this.locY = y;
		this.locZ = z;
		this.itemStack = itemStack;
	}
}
