// Stand-in of the CraftBukkit server: see README.
package org.bukkit.craftbukkit;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.craftbukkit.entity.CraftPlayer;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.player.PlayerChangedWorldEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.event.world.WorldLoadEvent;
import org.bukkit.event.world.WorldUnloadEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

/**
 * The stand-in server's console: loads the world "world" and the plugin that plugin.yml names, then
 * carries out one action a line, printing what players receive.
 */
public final class Main {
	private final JavaPlugin plugin;
	private final CommandSender console = new CommandSender() {
		public void sendMessage(String message) { System.out.println("[console] " + message.replaceAll("\u00A7.", "")); }
	};

	/**
	 * Unlike CraftBukkit's Main, which starts the real server from command-line options, this
	 * reads actions from standard input until stop or the end of input, then disables the plugin.
	 */
	public static void main(String[] args) throws Exception {
		Main server = new Main();
		System.out.println("Ready: one action a line, as the README lists them.");
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String l = in.readLine(); l != null && server.line(l); l = in.readLine())
			;
		server.stop();
	}

	@SuppressWarnings("unchecked")
	public Main() throws Exception {
		Bukkit.WORLDS.clear();
		Bukkit.PLAYERS.clear();
		Bukkit.manager = new PluginManager();
		Bukkit.scheduler = new BukkitScheduler();
		Bukkit.WORLDS.put("world", new CraftWorld("world", 64));
		Map<String, Object> yml;
		try (InputStream in = Main.class.getClassLoader().getResourceAsStream("plugin.yml")) {
			yml = new Yaml().load(in);
		}
		plugin = (JavaPlugin)Class.forName((String)yml.get("main")).getDeclaredConstructor().newInstance();
		plugin.name = (String)yml.get("name");
		for (Map.Entry<String, Map<String, Object>> c : ((Map<String, Map<String, Object>>)yml.get("commands")).entrySet()) {
			List<String> aliases = (List<String>)c.getValue().get("aliases");
			plugin.commands.put(c.getKey().toLowerCase(), new PluginCommand(c.getKey(), aliases != null ? aliases : Collections.<String>emptyList()));
		}
		plugin.onEnable();
	}

	public void stop() { plugin.onDisable(); }

	/** Carries out one console line; false at stop. */
	public boolean line(String line) {
		String[] a = line.trim().split("\\s+");
		try {
			if (a.length > 1 && a[1].startsWith("/")) {
				command(a[0].equalsIgnoreCase("console") ? console : player(a[0]), a);
				return true;
			}
			Player p = a[0].matches("quit|give|inv|hold|move|click|place|die|respawn") ? player(a[1]) : null;
			switch (a[0]) {
			case "":
				break;
			case "stop":
				return false;
			case "world":
				World w = new CraftWorld(a[1], a.length > 2 ? Integer.parseInt(a[2]) : 64);
				Bukkit.WORLDS.put(a[1].toLowerCase(), w);
				call(new WorldLoadEvent(w));
				System.out.println("Loaded world " + a[1]);
				break;
			case "unload":
				call(new WorldUnloadEvent(world(a[1])));
				Bukkit.WORLDS.remove(a[1].toLowerCase());
				System.out.println("Unloaded world " + a[1]);
				break;
			case "set":
				world(a[1]).setType(Integer.parseInt(a[2]), Integer.parseInt(a[3]), Integer.parseInt(a[4]), material(a[5]));
				break;
			case "join":
				p = new CraftPlayer(a[1], new HashSet<String>(Arrays.asList(a).subList(2, a.length)), null);
				Bukkit.PLAYERS.put(a[1].toLowerCase(), p);
				moveTo(p, world("world").getSpawnLocation(), "joined at");
				call(new PlayerJoinEvent(p));
				break;
			case "quit":
				call(new PlayerQuitEvent(p));
				Bukkit.PLAYERS.remove(a[1].toLowerCase());
				System.out.println(a[1] + " left");
				break;
			case "give":
				p.getInventory().addItem(new ItemStack(material(a[2]), Integer.parseInt(a[3])));
				// and shows the inventory, as inv does
			case "inv":
				System.out.println(a[1] + "'s inventory, " + p.getInventory());
				break;
			case "hold":
				int slot = Integer.parseInt(a[2]);
				if (slot < 0 || slot > 35)
					throw new IllegalArgumentException("slots are 0 to 35");
				p.getInventory().held = slot;
				break;
			case "move":
				moveTo(p, new Location(world(a[2]), Double.parseDouble(a[3]), Double.parseDouble(a[4]), Double.parseDouble(a[5]), 0, 0), "is at");
				break;
			case "click":
				Block b = a.length > 2 ? p.getWorld().getBlockAt(Integer.parseInt(a[2]), Integer.parseInt(a[3]), Integer.parseInt(a[4])) : null;
				PlayerInteractEvent click = new PlayerInteractEvent(p, b == null ? Action.RIGHT_CLICK_AIR : Action.RIGHT_CLICK_BLOCK, b);
				// The server sends a right-click in the air already cancelled.
				click.setCancelled(b == null);
				call(click);
				break;
			case "place":
				place(p, Integer.parseInt(a[2]), Integer.parseInt(a[3]), Integer.parseInt(a[4]));
				break;
			case "die":
				p.dead = true;
				System.out.println(a[1] + " died");
				break;
			case "respawn":
				PlayerRespawnEvent r = new PlayerRespawnEvent(p, world("world").getSpawnLocation());
				call(r);
				p.dead = false;
				moveTo(p, r.getRespawnLocation(), "respawned at");
				break;
			case "tick":
				for (int n = a.length > 1 ? Integer.parseInt(a[1]) : 1; n > 0; n--)
					Bukkit.getScheduler().tick();
				break;
			default:
				System.out.println("Unknown action: " + a[0]);
			}
		} catch (RuntimeException ex) {
			System.out.println("Can't do \"" + line + "\": " + ex.getMessage());
		}
		return true;
	}

	private void command(CommandSender sender, String[] a) {
		String label = a[1].substring(1);
		for (PluginCommand c : plugin.commands.values())
			if (c.getName().equalsIgnoreCase(label) || c.aliases.contains(label.toLowerCase())) {
				c.execute(sender, label, Arrays.copyOfRange(a, 2, a.length));
				return;
			}
		System.out.println("Unknown command: /" + label);
	}

	/** Sets the held item there and undoes it, keeping the item, when a handler refuses the build. */
	private void place(Player p, int x, int y, int z) {
		ItemStack is = p.getItemInHand();
		if (is == null)
			throw new IllegalArgumentException(p.getName() + " holds nothing");
		World w = p.getWorld();
		Material old = w.getType(x, y, z);
		w.setType(x, y, z, is.getType());
		BlockPlaceEvent ev = new BlockPlaceEvent(w.getBlockAt(x, y, z));
		call(ev);
		if (!ev.canBuild())
			w.setType(x, y, z, old);
		else if (is.getAmount() > 1)
			is.setAmount(is.getAmount() - 1);
		else
			p.getInventory().clear(p.getInventory().held);
		System.out.println(ev.canBuild() ? "Built " + is.getType() : "Not built: " + is.getType());
	}

	private void moveTo(Player p, Location to, String verb) {
		World from = p.location == null ? to.getWorld() : p.getWorld();
		p.location = to;
		boolean ground = to.getBlock().getRelative(BlockFace.DOWN).getType() != Material.AIR;
		((CraftPlayer)p).getHandle().onGround = ground;
		System.out.println(p.getName() + " " + verb + " " + to + (ground ? "" : ", in the air"));
		if (from != to.getWorld())
			call(new PlayerChangedWorldEvent(p));
	}

	private static void call(Event event) { Bukkit.getPluginManager().callEvent(event); }

	private static Player player(String name) {
		Player p = Bukkit.getPlayerExact(name);
		if (p == null)
			throw new IllegalArgumentException("no player " + name + " is online");
		return p;
	}

	private static World world(String name) {
		World w = Bukkit.getWorld(name);
		if (w == null)
			throw new IllegalArgumentException("no world " + name + " is loaded");
		return w;
	}

	private static Material material(String name) { return Material.valueOf(name.toUpperCase()); }
}
