// Stand-in of the CraftBukkit server: see README.
package org.bukkit.configuration;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/** Values by dotted path over nested maps; isX tells whether the value is of that type. */
public class ConfigurationSection {
	protected final Map<String, Object> map;

	protected ConfigurationSection(Map<String, Object> map) { this.map = map; }

	private Object get(String path) {
		Object o = map;
		for (String k : path.split("\\."))
			o = o instanceof Map ? ((Map<?, ?>)o).get(k) : null;
		return o;
	}

	@SuppressWarnings("unchecked")
	public void set(String path, Object value) {
		String[] k = path.split("\\.");
		Map<String, Object> m = map;
		for (int i = 0; i < k.length - 1; i++) {
			if (!(m.get(k[i]) instanceof Map))
				m.put(k[i], new LinkedHashMap<String, Object>());
			m = (Map<String, Object>)m.get(k[i]);
		}
		// A null value is stored under its key here, whereas Bukkit's set removes the key when
		// given null.
		m.put(k[k.length - 1], value);
	}

	public boolean isConfigurationSection(String path) { return get(path) instanceof Map; }

	@SuppressWarnings("unchecked")
	public ConfigurationSection getConfigurationSection(String path) {
		Object o = get(path);
		return o instanceof Map ? new ConfigurationSection((Map<String, Object>)o) : null;
	}

	public boolean isBoolean(String path) { return get(path) instanceof Boolean; }

	public boolean getBoolean(String path) { return Boolean.TRUE.equals(get(path)); }

	public boolean isInt(String path) { return get(path) instanceof Integer; }

	public int getInt(String path) {
		Object o = get(path);
		return o instanceof Number ? ((Number)o).intValue() : 0;
	}

	public boolean isDouble(String path) { return get(path) instanceof Double; }

	public double getDouble(String path) {
		Object o = get(path);
		return o instanceof Number ? ((Number)o).doubleValue() : 0;
	}

	public boolean isString(String path) { return get(path) instanceof String; }

	public String getString(String path) {
		Object o = get(path);
		return o != null ? o.toString() : null;
	}

	/** The keys of this section itself; the plug-in asks for no deeper ones. */
	public Set<String> getKeys(boolean deep) { return new LinkedHashSet<String>(map.keySet()); }
}
