// Stand-in of the CraftBukkit server: see README.
package org.bukkit.plugin.java;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.command.PluginCommand;

/** A plugin as the server loads it: its name and commands from plugin.yml; its log is printed. */
public abstract class JavaPlugin {
	public String name;
	public final Map<String, PluginCommand> commands = new LinkedHashMap<String, PluginCommand>();
	private Logger logger;

	public Logger getLogger() {
		if (logger == null)
			logger = new Logger(name, null) {
				@Override
				public void log(LogRecord r) { System.out.println("[" + getName() + "] " + r.getLevel() + ": " + r.getMessage()); }
			};
		return logger;
	}

	/** A command that plugin.yml declares, else null. */
	public PluginCommand getCommand(String name) { return commands.get(name.toLowerCase()); }

	public void onEnable() {
	}

	public void onDisable() {
	}
}
