// Stand-in of the CraftBukkit server: see README.
package org.bukkit.inventory;

import org.bukkit.Material;

public class ItemStack {
	private final Material type;
	private int amount;

	public ItemStack(Material type) { this(type, 1); }

	public ItemStack(Material type, int amount) {
		this.type = type;
		this.amount = amount;
	}

	public Material getType() { return type; }

	public int getAmount() { return amount; }

	public void setAmount(int amount) { this.amount = amount; }

	@Override
	public boolean equals(Object o) {
		// Compares type and amount only, while Bukkit also compares durability and item meta.
		return o instanceof ItemStack && ((ItemStack)o).type == type && ((ItemStack)o).amount == amount;
	}

	@Override
	public int hashCode() { return type.hashCode() * 31 + amount; }

	@Override
	public String toString() { return type + "x" + amount; }
}
