// Stand-in of the CraftBukkit server: see README.
package org.bukkit;

public enum Material {
	/**
	 * Only these few materials exist in this stub, while Bukkit's Material lists every block and
	 * item.
	 */
	AIR(0), STONE(1), DISPENSER(23), NOTE_BLOCK(25), BED_BLOCK(26), CHEST(54), WORKBENCH(58), FURNACE(61),
	BURNING_FURNACE(62), WOODEN_DOOR(64), LEVER(69), IRON_DOOR_BLOCK(71), REDSTONE_TORCH_OFF(75),
	REDSTONE_TORCH_ON(76), JUKEBOX(84), CAKE_BLOCK(92), TRAP_DOOR(96), FENCE_GATE(107), ENCHANTMENT_TABLE(116),
	BREWING_STAND(117), CAULDRON(118), DRAGON_EGG(122), ENDER_CHEST(130), DIAMOND(264), BOAT(333);

	private final int id;

	Material(int id) { this.id = id; }

	public int getId() { return id; }

	/** Null for an unknown id. */
	public static Material getMaterial(int id) {
		for (Material m : values())
			if (m.id == id)
				return m;
		return null;
	}
}
