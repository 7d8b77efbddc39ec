/*
 * Handles the player-facing side of tactical insertions: the tacticalinsertion command,
 * right-clicks with an unlit redstone torch, respawning, and keeping each client's view of
 * insertions current. Placing one goes through checkPlayer, which validates the player, and then
 * addToMap, which takes one torch and creates a TIObject. The TIObject constructor registers
 * itself in the shared static TIObject.TIM map, keyed by player name. On respawn the player's
 * entry is read and then destroyed, world load and unload events switch every insertion on or off,
 * and join, world change and respawn resend the item entities. The buy subcommand trades sellIn of
 * sellInMat for sellOut torches, as set through sell().
 */
package me.HON95.TacticalInsertion;

import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Effect;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.craftbukkit.entity.CraftPlayer;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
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

public final class TIListener implements CommandExecutor, Listener
{
	/**
	 * Short aliases used to colour chat messages.
	 */
	private final ChatColor RE = ChatColor.RED;
	private final ChatColor GN = ChatColor.GREEN;
	private final ChatColor BL = ChatColor.BLUE;
	private final ChatColor GO = ChatColor.GOLD;
	private final ChatColor DA = ChatColor.DARK_AQUA;
	private final ChatColor GY = ChatColor.GRAY;
	private final ChatColor WI = ChatColor.WHITE;
	private final ChatColor IT = ChatColor.ITALIC;
	private final ChatColor RS = ChatColor.RESET;
	
	private final TIMain PLUGIN;
	/**
	 * Shop settings: buying is off until sell() enables it, and it uses diamonds until a valid
	 * material id is given.
	 */
	private boolean sell = false;
	private Material sellInMat = Material.DIAMOND;
	private int sellIn = 0;
	private int sellOut = 0;
	
	TIListener(TIMain instance)
	{
		PLUGIN = instance;
	}
	
	public void sell(boolean enable, int matId, int in, int out)
	{
		sell = enable;
		
		// An unknown id only logs a warning and keeps the previous material, while the enable flag
		// and both amounts are still applied.
		Material mat = Material.getMaterial(matId);
		if (mat == null)
			PLUGIN.getLogger().warning("Invalid selling material id!");
		else
			sellInMat = mat;
		
		sellIn = in;
		sellOut = out;
	}
	
	/**
	 * Returns true for this plugin's command even when it is refused, so the server prints no
	 * usage text; any other command name returns false.
	 */
	public boolean onCommand(CommandSender sender, Command cmd, String lbl, String[] args)
	{
		if (cmd.getName().equalsIgnoreCase("tacticalinsertion"))
		{
			if (sender instanceof Player)
			{
				Player p = (Player)sender;
				// Exactly one argument selects a subcommand; zero, two or more arguments place an
				// insertion through the command path.
				if (args.length == 1) // Commands
					checkArgs(p, args);
				else // Shortcut: place
					checkPlayer(p, true);
			}
			else
				sender.sendMessage("A player is expected.");
			return true;
		}
		return false;
	}
	
	//Un-cancel right clicks in the air.
	@EventHandler(priority = EventPriority.LOWEST)
	public void enableRightClickAir(PlayerInteractEvent ev)
	{
		// Runs at LOWEST so the cancelled flag is cleared before onPlayerInteract, which runs at
		// HIGH and ignores cancelled events.
		if (ev.getAction() == Action.RIGHT_CLICK_AIR)
			ev.setCancelled(false);
	}
	
	@SuppressWarnings("incomplete-switch")
	@EventHandler(priority = EventPriority.HIGH)
	public void onPlayerInteract(PlayerInteractEvent ev)
	{
		if (ev.isCancelled())
			return;
		if (!(ev.getAction() == Action.RIGHT_CLICK_AIR || ev.getAction() == Action.RIGHT_CLICK_BLOCK))
			return;
		
		if (ev.getAction() == Action.RIGHT_CLICK_BLOCK)
		{
			Material m = ev.getClickedBlock().getType();
			// Right-clicking a usable block such as a chest, door or lever keeps its normal use
			// and places no insertion.
			switch (m)
			{
				case BED_BLOCK:
				case BOAT:
				case BREWING_STAND:
				case BURNING_FURNACE:
				case CAKE_BLOCK:
				case CAULDRON:
				case CHEST:
				case DISPENSER:
				case DRAGON_EGG:
				case ENCHANTMENT_TABLE:
				case ENDER_CHEST:
				case FENCE_GATE:
				case FURNACE:
				case IRON_DOOR_BLOCK:
				case JUKEBOX:
				case LEVER:
				case NOTE_BLOCK:
				case TRAP_DOOR:
				case WOODEN_DOOR:
				case WORKBENCH:
					return;
			}
		}
		
		ItemStack is = ev.getPlayer().getItemInHand();
		if (is == null)
			return;
		
		// Only an unlit redstone torch in hand counts as a tactical insertion item.
		if (is.getType() != Material.REDSTONE_TORCH_OFF)
			return;
		
		checkPlayer(ev.getPlayer(), false);
	}
	
	@EventHandler(priority = EventPriority.HIGH)
	public void onBlockPlace(BlockPlaceEvent ev)
	{
		// Stops the torch from being built as a block, so right-clicking with it only places an
		// insertion.
		if (ev.getBlock().getType() == Material.REDSTONE_TORCH_OFF)
			ev.setBuild(false);
	}
	
	/**
	 * HIGHEST lets the respawn location chosen here win over handlers at lower priorities.
	 */
	@EventHandler(priority = EventPriority.HIGHEST)
	public void onPlayerRespawn(PlayerRespawnEvent ev)
	{
		// Sends the spawn packets for nearby insertions so they show up again after respawning.
		sendPacket(ev.getPlayer());
		String s = ev.getPlayer().getName();
		if (TIObject.TIM.containsKey(s))
		{
			if (ev.getPlayer().hasPermission("tacticalinsertion.use"))
			{
				TIObject o = TIObject.TIM.get(s);
				Location lo = o.toLocation();
				// If the insertion's world is not loaded, the insertion is kept and the player
				// respawns normally.
				if (lo == null || lo.getWorld() == null)
				{
					ev.getPlayer().sendMessage(RE + "Can not respawn on tactical insertion. World is not loaded.");
					return;
				}
				ev.setRespawnLocation(lo);
				ev.getPlayer().sendMessage(DA + "Respawned on tactical insertion.");
				// An insertion is used up by one respawn.
				o.destroy();
			}
			else
				ev.getPlayer().sendMessage(RE + "Permission denied for spawning on tactical insertion!");
		}
	}
	
	@EventHandler
	public void onWorldLoad(WorldLoadEvent ev)
	{
		for (TIObject o : TIObject.TIM.values())
			o.enableInWorld(ev.getWorld().getName());
	}
	
	@EventHandler
	public void onWorldUnload(WorldUnloadEvent ev)
	{
		for (TIObject o : TIObject.TIM.values())
			o.disableInWorld(ev.getWorld().getName());
	}
	
	@EventHandler
	public void onPlayerChangedWorld(PlayerChangedWorldEvent ev)
	{
		sendPacket(ev.getPlayer());
	}
	
	@EventHandler
	public void onPlayerJoin(PlayerJoinEvent ev)
	{
		final Player p = ev.getPlayer();
		// Waits 20 ticks for players whose ping is above 500 and 10 ticks for others before
		// sending; the online check skips players who left in the meantime.
		Bukkit.getScheduler().scheduleSyncDelayedTask(PLUGIN, new Runnable() {
			public void run()
			{
				if (p.isOnline())
					sendPacket(p);
			}
		}, ((CraftPlayer)p).getHandle().ping > 500 ? 20 : 10);
	}
	
	@EventHandler
	public void onPlayerQuit(PlayerQuitEvent ev)
	{
		// Forgets the player in every insertion's send record, so after rejoining they get the
		// spawn packet at once instead of waiting out the resend period.
		String n = ev.getPlayer().getName();
		for (TIObject o : TIObject.TIM.values())
			o.WS.remove(n);
	}
	
	private void sendPacket(Player p)
	{
		for (TIObject o : TIObject.TIM.values())
			o.sendPacket(p);
	}
	
	/**
	 * Checks run in a fixed order, and the first one that fails sends its message and ends the
	 * attempt; the torch may be anywhere in the inventory, not only in hand.
	 */
	private void checkPlayer(final Player p, boolean command)
	{
		if (!p.hasPermission("tacticalinsertion.use"))
		{
			p.sendMessage(RE + "Permission denied.");
			return;
		}
		if (p.isDead())
		{
			p.sendMessage(RE + "Can not place tactical insertion: you're dead.");
			return;
		}
		if (p.isFlying())
		{
			p.sendMessage(RE + "Can only place tactical insertion on ground.");
			return;
		}
		if (!((CraftPlayer)p).getHandle().onGround)
		{
			p.sendMessage(RE + "Can only place tactical insertion on ground.");
			return;
		}
		if (p.isInsideVehicle())
		{
			p.sendMessage(RE + "Can only place tactical insertion on ground, not in vehicles.");
			return;
		}
		if (p.isSleeping())
		{
			p.sendMessage(RE + "Now, that's ironic.");
			return;
		}
		// The buy hint is added to the message only while the shop is on.
		if (!p.getInventory().contains(Material.REDSTONE_TORCH_OFF))
		{
			p.sendMessage(RE + "You don't have any tactical insertions. "
			+ (sell ? "Buy "+DA+sellOut+RE+" for "+DA+sellIn+" "+sellInMat.toString().toLowerCase()+RE+", using "+IT+"/ti buy"+RS+RE+"." : ""));
			return;
		}
				
		addToMap(p, command);
	}

	private void addToMap(final Player p, boolean command)
	{
		ItemStack is;
		// The command path takes the first torch stack in the inventory; the click path takes the
		// held item, which onPlayerInteract has already checked is a torch.
		if (command)
			is = p.getInventory().getItem(p.getInventory().first(Material.REDSTONE_TORCH_OFF));
		else
			is = p.getItemInHand();
		int newAmount = is.getAmount() - 1;
		
		if (newAmount > 0)
			is.setAmount(newAmount);
		else
		{
			// The last torch clears its slot, and the client inventory is then pushed; any failure
			// in that push is ignored so placement still goes on.
			p.getInventory().clear(p.getInventory().first(new ItemStack(Material.REDSTONE_TORCH_OFF)));
			try
			{
				CraftPlayer cp = (CraftPlayer)p;
				cp.getHandle().updateInventory(cp.getHandle().activeContainer);
			}
			catch(Throwable t)
			{}
		}
		
		// A null date means the current time, and id -1 means the new entity's id is used; the
		// constructor destroys any earlier insertion this player had.
		new TIObject(p.getName(), p.getLocation().getWorld().getName(),
				p.getLocation(), null, -1).sendPacket(p);
		
		Location l = p.getLocation();
		// Moves the effects to the middle of the block, e.g. x 10.7 becomes 10.5.
		l.add(Math.floor(l.getX()) - l.getX() + 0.5, 0, Math.floor(l.getZ()) - l.getZ() + 0.5);
		p.getWorld().playEffect(l, Effect.POTION_BREAK, 4);
		p.getWorld().playEffect(l, Effect.SMOKE, 0);
		p.getWorld().playEffect(l, Effect.SMOKE, 2);
		p.getWorld().playEffect(l, Effect.SMOKE, 6);
		p.getWorld().playEffect(l, Effect.SMOKE, 8);
		p.sendMessage(GN + "Tactical insertion placed.");
	}
	
	/**
	 * Handles buy, destroy and info; any other single argument shows the syntax help.
	 */
	private void checkArgs(final Player p, String[] args)
	{
		if (args[0].equalsIgnoreCase("buy"))
		{
			if (!sell)
				p.sendMessage(RE+"Store's closed!");
			else
			{
				if (p.hasPermission("tacticalinsertion.buy"))
				{
					Map<Integer, ? extends ItemStack> st = p.getInventory().all(sellInMat);

					if (st.size() > 0)
					{
						// fd is the total of the payment material across all stacks, and cd is how
						// much has been taken so far.
						int fd = 0;
						int cd = 0;
						for (Map.Entry<Integer, ? extends ItemStack> e : st.entrySet())
							fd += e.getValue().getAmount();
						
						for (Map.Entry<Integer, ? extends ItemStack> e : st.entrySet())
						{
							// fd does not change in the loop, so a shortfall returns on the first
							// pass before anything is taken.
							if (fd < sellIn)
							{
								p.sendMessage(RE+"You don't have "+DA+sellIn+" "+sellInMat.toString().toLowerCase()+RE+"!");
								return;
							}

							int tmp = e.getValue().getAmount();
							
							// A stack bigger than what is still owed is shrunk; otherwise the
							// whole slot is cleared. Example with sellIn 5 and stacks of 3 and 4:
							// the 3 is cleared (cd 3), then the 4 becomes 2 (cd 5), and the loop
							// stops.
							if (tmp > sellIn - cd)
							{
								e.getValue().setAmount(tmp - (sellIn - cd));
								cd += sellIn - cd;
							}
							else
							{
								p.getInventory().clear(e.getKey());
								try
								{
									CraftPlayer cp = (CraftPlayer)p;
									cp.getHandle().updateInventory(cp.getHandle().activeContainer);
								}
								catch (Throwable t)
								{}
								cd += tmp;
							}
							
							if (cd == sellIn)
								break;
						}
						// The addItem result is not checked.
						p.getInventory().addItem(new ItemStack(Material.REDSTONE_TORCH_OFF, sellOut));
						p.sendMessage(GN+"You have bought "+sellOut+" tactical insertions for "+sellIn+" "+sellInMat.toString().toLowerCase()+"!");
					}
					else
						p.sendMessage(RE+"You don't have "+DA+sellIn+" "+sellInMat.toString().toLowerCase()+RE+"!");
				}
				else
					p.sendMessage(RE+"Permission denied!");
			}
		}
		else if (args[0].equalsIgnoreCase("destroy"))
		{
			if (p.hasPermission("tacticalinsertion.destroy"))
			{
				// Only the player's own insertion, looked up by name, can be destroyed.
				if (TIObject.TIM.containsKey(p.getName()))
				{
					TIObject.TIM.get(p.getName()).destroy();
					p.sendMessage(GN+"Destroyed tactical insertion.");
				}
				else
					p.sendMessage(RE+"You don't have an active tactical insertion.");
			}
			else
				p.sendMessage(RE+"Permission denied!");
		}
		else if (args[0].equalsIgnoreCase("info"))
		{
			if (p.hasPermission("tacticalinsertion.info"))
			{
				if (TIObject.TIM.containsKey(p.getName()))
				{
					TIObject o = TIObject.TIM.get(p.getName());
					
					// The casts to int cut off the fraction toward zero, so x -3.7 is shown as -3;
					// Y is read through getY because that field is private.
					p.sendMessage(new String[] {
							"",
							BL+"########"+GN+"  Tactical Insertion Info  "+BL+"########",
							BL+"#",
							BL+"#"+GY+" World:     "+WI+o.W,
							BL+"#"+GY+" Location: "+WI+"x"+(int)o.X+" y"+(int)o.getY()+" z"+(int)o.Z,
							BL+"#"+GY+" Placed:   "+WI+o.D,
							BL+"#"
					});
					
				}
				else
					p.sendMessage(GO+"You don't have an active tactical insertion.");
			}
			else
				p.sendMessage(RE+"Permission denied!");
		}
		else
		p.sendMessage(new String[] {
				"",
				GN+"    >> TacticalInsertion <<    ",
				GN+" ========================================",
				GN+" * "+GO+"Syntax: "+BL+"/ti <buy | destroy | info>",
				GN+" * "
		});
	}
}
