// Stand-in of the CraftBukkit server: see README.
package org.bukkit.entity;

import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

/** An online player; what it receives is printed as "[NAME] text" without colour codes. */
public class Player implements CommandSender {
	private final String name;
	private final Set<String> permissions;
	private final PlayerInventory inventory = new PlayerInventory();
	public Location location;
	public boolean dead;

	public Player(String name, Set<String> permissions, Location location) {
		this.name = name;
		this.permissions = permissions;
		this.location = location;
	}

	public String getName() { return name; }

	/**
	 * Only exact names in the set count here, while Bukkit also grants permissions through their
	 * defaults, to operators, and through parent permissions.
	 */
	public boolean hasPermission(String permission) { return permissions.contains(permission); }

	public boolean isDead() { return dead; }

	// The stand-in world has no flight, vehicles or beds.
	public boolean isFlying() { return false; }

	public boolean isInsideVehicle() { return false; }

	public boolean isSleeping() { return false; }

	public boolean isOnline() { return Bukkit.getPlayerExact(name) == this; }

	public PlayerInventory getInventory() { return inventory; }

	public ItemStack getItemInHand() { return inventory.getItem(inventory.held); }

	public Location getLocation() {
		Location l = location;
		return new Location(l.getWorld(), l.getX(), l.getY(), l.getZ(), l.getYaw(), l.getPitch());
	}

	public World getWorld() { return location.getWorld(); }

	public void sendMessage(String message) { System.out.println("[" + name + "] " + message.replaceAll("\u00A7.", "")); }
}
