// Stand-in of the CraftBukkit server: see README.
package net.minecraft.server;

public class EntityPlayer {
	public final NetServerHandler netServerHandler;
	public int ping;
	public boolean onGround;
	public Container activeContainer = new Container();

	public EntityPlayer(String name) { netServerHandler = new NetServerHandler(name); }

	/** The stand-in has no client whose inventory view needs refreshing. */
	public void updateInventory(Container container) {
	}
}
