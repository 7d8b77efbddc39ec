// Stand-in of the CraftBukkit server: see README.
package org.bukkit.craftbukkit.entity;

import java.util.Set;

import net.minecraft.server.EntityPlayer;

import org.bukkit.Location;
import org.bukkit.entity.Player;

public class CraftPlayer extends Player {
	private final EntityPlayer handle;

	public CraftPlayer(String name, Set<String> permissions, Location location) {
		super(name, permissions, location);
		// Makes its own EntityPlayer, while CraftBukkit's CraftPlayer wraps the server's existing
		// one.
		handle = new EntityPlayer(name);
	}

	public EntityPlayer getHandle() { return handle; }
}
