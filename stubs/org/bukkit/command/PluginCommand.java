// Stand-in of the CraftBukkit server: see README.
package org.bukkit.command;

import java.util.List;

/** A command that plugin.yml declares, with its aliases. */
public final class PluginCommand extends Command {
	public final List<String> aliases;
	private CommandExecutor executor;

	public PluginCommand(String name, List<String> aliases) {
		super(name);
		this.aliases = aliases;
	}

	public void setExecutor(CommandExecutor executor) { this.executor = executor; }

	public boolean execute(CommandSender sender, String label, String[] args) {
		return executor.onCommand(sender, this, label, args);
	}
}
