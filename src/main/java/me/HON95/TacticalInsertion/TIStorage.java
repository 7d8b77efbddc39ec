/*
 * Reads and writes the plugin's two YAML files under plugins/TacticalInsertion: config.yml holds
 * the sell settings and storage holds one section per key of TIObject.TIM. loadConfig reads the
 * sell values, falls back to defaults, passes them to PLUGIN.TIL.sell, and writes the full section
 * back when any value was missing. load rebuilds objects from the storage sections, and save
 * writes every map entry back, replacing the file.
 */
package me.HON95.TacticalInsertion;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.file.YamlConfiguration;

public class TIStorage {

	private final TIMain PLUGIN;
	private final File FILE;
	private final File CONFIG;
	private static final String HEADER = "TacticalInsertion YAML Storage";

	TIStorage(TIMain instance) {
		this.PLUGIN = instance;
		this.FILE = new File("plugins", "TacticalInsertion" + File.separator + "storage");
		this.CONFIG = new File("plugins", "TacticalInsertion" + File.separator + "config.yml");
	}

	public void loadConfig() {
		YamlConfiguration yaml = new YamlConfiguration();
		try {
			mkFile();
			this.CONFIG.createNewFile();
			yaml.load(CONFIG);
		} catch (InvalidConfigurationException ex) {
			PLUGIN.getLogger().warning("Failed to load config: " + ex.getLocalizedMessage());
			// A malformed config is moved aside and yaml stays empty, so defaults apply and a
			// fresh config.yml is written below.
			CONFIG.renameTo(new File(CONFIG.getPath() + ".broken"));
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		boolean save = false;

		boolean enable = true;
		int mat = Material.DIAMOND.getId();
		int in = 1;
		int out = 5;
		// A missing or wrongly typed value keeps its default and sets save; for example, a config
		// with only sell.enable: false gets in_material, in_amount 1 and out_amount 5 added.
		if (yaml.isConfigurationSection("sell")) {
			ConfigurationSection c = yaml.getConfigurationSection("sell");
			if (c.isBoolean("enable"))
				enable = c.getBoolean("enable");
			else
				save = true;
			if (c.isInt("in_material"))
				mat = c.getInt("in_material");
			else
				save = true;
			if (c.isInt("in_amount"))
				in = c.getInt("in_amount");
			else
				save = true;
			if (c.isInt("out_amount"))
				out = c.getInt("out_amount");
			else
				save = true;
		} else {
			save = true;
		}

		// Check values
		if (mat <= 0)
			mat = Material.DIAMOND.getId();
		if (in <= 0)
			in = 1;
		// A non-positive out resets to 1, not to its default of 5.
		if (out <= 0)
			out = 1;

		PLUGIN.TIL.sell(enable, mat, in, out);

		// A valid config is never rewritten, and values corrected by the checks above are only
		// saved when something was also missing.
		if (save) {
			yaml.set("sell.enable", enable);
			yaml.set("sell.in_material", mat);
			yaml.set("sell.in_amount", in);
			yaml.set("sell.out_amount", out);

			try {
				yaml.save(CONFIG);
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}
	}

	public void load() {
		YamlConfiguration yaml = new YamlConfiguration();
		try {
			mkFile();
			yaml.load(FILE);
		} catch (InvalidConfigurationException ex) {
			PLUGIN.getLogger().warning("Failed to load tactical insertions: " + ex.getLocalizedMessage());
			// Kept aside, as the next save replaces the file.
			FILE.renameTo(new File(FILE.getPath() + ".broken"));
		} catch (IOException ex) {
			ex.printStackTrace();
			FILE.renameTo(new File(FILE.getPath() + ".broken"));
		}

		int tacs = 0;
		// Top-level keys are player names; each one becomes the map key of the created object.
		for( String s : yaml.getKeys(false)) {
			ConfigurationSection c = yaml.getConfigurationSection(s);
			// Every field must be present with exactly this type, or the entry is skipped with a
			// warning.
			if (c != null && c.isInt("id") && c.isString("world") && c.isDouble("x") && c.isDouble("y") && c.isDouble("z") && c.isDouble("yaw") && c.isDouble("pitch") && c.isString("date")) {
				String world = c.getString("world");
				String date = c.getString("date");
				double x = c.getDouble("x");
				double y = c.getDouble("y");
				double z = c.getDouble("z");
				double yaw = c.getDouble("yaw");
				double pitch = c.getDouble("pitch");

				// The stored id is not given on: after a restart another entity may already hold it.
				new TIObject(s, world, new Location(Bukkit.getWorld(world), x, y, z, (float)yaw, (float)pitch), date, -1);
				tacs++;
			} else {
				PLUGIN.getLogger().warning("Storage field \"" + s + "\" is missing values!");
			}
		}
		PLUGIN.getLogger().info("Loaded " + tacs + " tactical insertion(s).");
	}

	public void save() {
		YamlConfiguration yaml = new YamlConfiguration();
		yaml.options().copyHeader(true);
		yaml.options().header(HEADER);
		// The configuration starts empty, so entries no longer in the map drop out of the file.
		for (Map.Entry<String, TIObject> e : TIObject.TIM.entrySet()) {
			String s = e.getKey();
			TIObject o = e.getValue();
			yaml.set(s + ".id", o.getID());
			yaml.set(s + ".date", o.D);
			yaml.set(s + ".world", o.W);
			yaml.set(s + ".x", o.X);
			yaml.set(s + ".y", o.getY());
			yaml.set(s + ".z", o.Z);
			yaml.set(s + ".yaw", (double)o.YAW);
			yaml.set(s + ".pitch", (double)o.PIT);
		}
		try {
			mkFile();
			yaml.save(FILE);
		} catch (IOException ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * createNewFile does nothing when the file exists, so this can run before every load and save.
	 */
	public void mkFile() throws IOException {
		this.FILE.getParentFile().mkdirs();
		this.FILE.createNewFile();
	}
}
