// Stand-in of the CraftBukkit server: see README.
package org.bukkit.craftbukkit.inventory;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;

public class CraftItemStack extends ItemStack {
	public CraftItemStack(Material type) { super(type); }

	/**
	 * Builds a new server stack on every call, so changes to it never reach this stack, unlike
	 * CraftBukkit, whose handle is the wrapped stack itself.
	 */
	public net.minecraft.server.ItemStack getHandle() { return new net.minecraft.server.ItemStack(getType().getId(), getAmount()); }
}
