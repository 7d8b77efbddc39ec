// Stand-in of the CraftBukkit server: see README.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.InvalidConfigurationException;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.error.YAMLException;

/** A YAML file's values, read and written by SnakeYAML; keys are read as strings. */
public class YamlConfiguration extends ConfigurationSection {
	private final Options options = new Options();

	public YamlConfiguration() { super(new LinkedHashMap<String, Object>()); }

	public Options options() { return options; }

	public void load(File file) throws IOException, InvalidConfigurationException {
		Object o;
		try (Reader r = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
			o = new Yaml().load(r);
		} catch (YAMLException ex) {
			throw new InvalidConfigurationException(ex.getMessage());
		}
		if (o != null && !(o instanceof Map))
			throw new InvalidConfigurationException("Top level is not a map.");
		// Comments in the file are dropped here, while Bukkit's load also takes the leading
		// comment lines as the header in options().
		map.clear();
		if (o != null)
			map.putAll(keysAsStrings((Map<?, ?>)o));
	}

	private static Map<String, Object> keysAsStrings(Map<?, ?> m) {
		Map<String, Object> r = new LinkedHashMap<String, Object>();
		for (Map.Entry<?, ?> e : m.entrySet())
			r.put(String.valueOf(e.getKey()), e.getValue() instanceof Map ? keysAsStrings((Map<?, ?>)e.getValue()) : e.getValue());
		return r;
	}

	/** Writes the header as "# " lines, then the values in block style. */
	public void save(File file) throws IOException {
		StringBuilder s = new StringBuilder();
		if (options.copyHeader && options.header != null)
			for (String l : options.header.split("\n"))
				s.append("# ").append(l).append('\n');
		DumperOptions d = new DumperOptions();
		d.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		if (!map.isEmpty())
			s.append(new Yaml(d).dump(map));
		// Files.write throws an IOException when the folder is missing, whereas Bukkit's save
		// creates the parent folders first.
		Files.write(file.toPath(), s.toString().getBytes(StandardCharsets.UTF_8));
	}

	public static final class Options {
		private boolean copyHeader = true;
		private String header;

		public Options copyHeader(boolean value) {
			copyHeader = value;
			return this;
		}

		public Options header(String value) {
			header = value;
			return this;
		}
	}
}
