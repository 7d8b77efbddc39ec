// Stand-in of the CraftBukkit server: see README.
package org.bukkit.craftbukkit;

import org.bukkit.World;

public class CraftWorld extends World {
	private final net.minecraft.server.World handle = new net.minecraft.server.World();

	public CraftWorld(String name, int ground) { super(name, ground); }

	public net.minecraft.server.World getHandle() { return handle; }
}
