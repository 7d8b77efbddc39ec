// Stand-in of the CraftBukkit server: see README.
package org.bukkit.inventory;

import java.util.HashMap;

import org.bukkit.Material;

/** 36 slots of live stacks, 64 items to a stack; held is the slot in hand. */
public class PlayerInventory {
	/**
	 * Storage slots only, while Bukkit's PlayerInventory also has armour slots and gives the held
	 * slot through getHeldItemSlot.
	 */
	private final ItemStack[] slots = new ItemStack[36];
	public int held;

	public boolean contains(Material type) { return first(type) >= 0; }

	public int first(Material type) {
		for (int i = 0; i < slots.length; i++)
			if (slots[i] != null && slots[i].getType() == type)
				return i;
		return -1;
	}

	public int first(ItemStack item) {
		for (int i = 0; i < slots.length; i++)
			if (item.equals(slots[i]))
				return i;
		return -1;
	}

	public ItemStack getItem(int slot) { return slots[slot]; }

	public void clear(int slot) { slots[slot] = null; }

	public HashMap<Integer, ItemStack> all(Material type) {
		HashMap<Integer, ItemStack> r = new HashMap<Integer, ItemStack>();
		for (int i = 0; i < slots.length; i++)
			if (slots[i] != null && slots[i].getType() == type)
				r.put(i, slots[i]);
		return r;
	}

	/** Fills the stacks of the same type, then empty slots; returns what did not fit, by argument index. */
	public HashMap<Integer, ItemStack> addItem(ItemStack... items) {
		HashMap<Integer, ItemStack> left = new HashMap<Integer, ItemStack>();
		for (int n = 0; n < items.length; n++) {
			Material type = items[n].getType();
			int a = items[n].getAmount();
			for (int i = 0; i < slots.length && a > 0; i++)
				if (slots[i] != null && slots[i].getType() == type) {
					// Every type stacks to 64 here, while Bukkit uses each material's own maximum
					// stack size.
					int t = Math.min(a, 64 - slots[i].getAmount());
					slots[i].setAmount(slots[i].getAmount() + t);
					a -= t;
				}
			for (int i = 0; i < slots.length && a > 0; i++)
				if (slots[i] == null) {
					slots[i] = new ItemStack(type, Math.min(a, 64));
					a -= slots[i].getAmount();
				}
			if (a > 0)
				left.put(n, new ItemStack(type, a));
		}
		return left;
	}

	@Override
	public String toString() {
		StringBuilder s = new StringBuilder("holding slot " + held + ":");
		for (int i = 0; i < slots.length; i++)
			if (slots[i] != null)
				s.append(' ').append(i).append('=').append(slots[i]);
		return s.toString();
	}
}
