// Stand-in of the CraftBukkit server: see README.
package net.minecraft.server;

/** A player's connection: each packet sent is printed as "[NAME] packet ...". */
public class NetServerHandler {
	private final String name;

	public NetServerHandler(String name) { this.name = name; }

	public void sendPacket(Packet packet) { System.out.println("[" + name + "] packet " + packet); }
}
