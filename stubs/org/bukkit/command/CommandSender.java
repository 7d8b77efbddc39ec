// Stand-in of the CraftBukkit server: see README.
package org.bukkit.command;

public interface CommandSender {
	void sendMessage(String message);

	default void sendMessage(String[] messages) {
		for (String m : messages)
			sendMessage(m);
	}
}
