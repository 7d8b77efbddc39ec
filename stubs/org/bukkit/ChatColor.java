// Stand-in of the CraftBukkit server: see README.
package org.bukkit;

public enum ChatColor {
	RED('c'), GREEN('a'), BLUE('9'), GOLD('6'), DARK_AQUA('3'), GRAY('7'), WHITE('f'), ITALIC('o'), RESET('r');

	private final char code;

	ChatColor(char code) { this.code = code; }

	@Override
	public String toString() { return "\u00A7" + code; }
}
