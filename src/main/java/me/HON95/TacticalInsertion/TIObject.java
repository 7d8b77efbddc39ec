/*
 * Models one player's tactical insertion as a position, plus a client-side item entity that is
 * shown only through packets. All insertions live in the static TIM map keyed by player name. Each
 * player can have only one insertion, because the constructor destroys any older one. Repeating
 * tasks call updateAll to drop insertions onto the ground below, playEffectsAll for smoke, and
 * sendPacketAll to spawn the item for players in range. An insertion is active (EN) only while its
 * world is loaded, and enableInWorld and disableInWorld rebuild or drop the entity.
 */
package me.HON95.TacticalInsertion;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.server.EntityItem;
import net.minecraft.server.EntityPlayer;
import net.minecraft.server.Packet21PickupSpawn;
import net.minecraft.server.Packet29DestroyEntity;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Effect;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.craftbukkit.CraftWorld;
import org.bukkit.craftbukkit.entity.CraftPlayer;
import org.bukkit.craftbukkit.inventory.CraftItemStack;
import org.bukkit.entity.Player;

public class TIObject
{
	static final Map<String, TIObject> TIM = new HashMap<String, TIObject>();
	
	/**
	 * An ender signal is played on every 8th playEffects call, and a spawn packet is resent to the
	 * same player at most once per PD milliseconds.
	 */
	private static final byte ES = 8;
	private static final long PD = 60000; //1 min
	
	final String P;
	final String W;
	final String D;
	final double X;
	private double Y;
	final double Z;
	final float YAW;
	final float PIT;
	/**
	 * Player name mapped to the time in milliseconds when that player was last sent the spawn
	 * packet.
	 */
	final HashMap<String, Long> WS;
	private EntityItem EI;
	private int ID;
	
	private boolean EN = true;
	private byte EE = 0;
	
	/**
	 * Throws IllegalArgumentException when the player or location is null.
	 */
	public TIObject(String player, String world, Location loc,
			String dateCreated, int id)
	{
		if (player != null && loc != null)
		{
			P = player;
			W = world;
			X = loc.getX();
			Y = loc.getY();
			Z = loc.getZ();
			YAW = loc.getYaw();
			PIT = loc.getPitch();
			ID = id;
			
			WS = new HashMap<String, Long>();
			if (dateCreated != null)
				D = dateCreated;
			else
				D = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date());
			
			EN = Bukkit.getWorld(world) != null;
			if (EN)
			{
				EI = new EntityItem(
						((CraftWorld)Bukkit.getWorld(world)).getHandle(),
						Math.floor(X) + 0.5, Y, Math.floor(Z) + 0.5,
						new CraftItemStack(Material.REDSTONE_TORCH_ON).getHandle());
				EI.motX = 0;
				EI.motY = 0;
				EI.motZ = 0;
				// A negative id gives it the new entity's id. Any other id overwrites the entity's
				// own id instead.
				if (ID < 0)
					ID = EI.id;
				else
					EI.id = ID;
			}
			
			// A player's older insertion is destroyed first, so its client entity is removed
			// before this one replaces it in the map.
			if (TIM.containsKey(P))
				TIM.get(P).destroy();
			TIM.put(P, this);
			
			update();
		}
		else
			throw new IllegalArgumentException();
	}
	
	/**
	 * Builds a new entity with a fresh id; any stored id is not reused.
	 */
	public void enableInWorld(String world)
	{
		if (W.equalsIgnoreCase(world))
		{
			EN = true;
			EI = new EntityItem(
					((CraftWorld)Bukkit.getWorld(world)).getHandle(),
					Math.floor(X) + 0.5, Y, Math.floor(Z) + 0.5,
					new CraftItemStack(Material.REDSTONE_TORCH_ON).getHandle());
			EI.motX = 0;
			EI.motY = 0;
			EI.motZ = 0;
			ID = EI.id;
		}
	}
	
	public void disableInWorld(String world)
	{
		if (W.equalsIgnoreCase(world))
		{
			EN = false;
			EI = null;
			ID = -1;
		}
	}
	
	public boolean isEnabled() { return EN; }
	
	public int getID() { return ID; }
	
	public double getY() { return Y; }
	
	/**
	 * If the block below is air, it scans downward and lowers Y. Example from Y 64 with 63 and 62
	 * air and 61 solid: i ends at -2, so Y becomes 62. Reaching block Y 0 destroys the insertion
	 * instead.
	 */
	public void update()
	{
		if (!EN)
			return;
		
		Block b = toLocation().getBlock();
		if (b.getRelative(BlockFace.DOWN).getType() == Material.AIR)
		{
			int i = 0;
			while (true)
			{
				if (b.getY() == 0)
				{
					destroy();
					Player p = Bukkit.getPlayerExact(P);
					if (p != null)
						p.sendMessage(ChatColor.GOLD + "Your tactical insertion has fallen into the void.");
					break;
				}
				b = b.getRelative(BlockFace.DOWN);
				if (b.getType() != Material.AIR)
					break;
				i--;
			}
			Y += i;
			EI.locY = Y;
		}
	}
	
	public void playEffects()
	{
		if (!EN)
			return;
		
		Location loc = toLocation();
		if (loc == null)
			return;
		loc.getWorld().playEffect(loc, Effect.SMOKE, 4);
		// EE counts up to ES and then resets, which spaces out the ender signals.
		if (++EE == ES)
		{
			EE = 0;
			loc.getWorld().playEffect(loc, Effect.ENDER_SIGNAL, 0);
		}
	}

	public void sendPacket()
	{
		if (!EN)
			return;
		for (Player p : Bukkit.getOnlinePlayers())
			sendPacket(p);
	}	
	
	public void sendPacket(Player p)
	{
		if (!EN)
			return;
		
		Location lo = p.getLocation();
		// A player in another world or more than 200 blocks away is dropped from WS, so they get a
		// fresh spawn packet when they come back into range.
		if (!lo.getWorld().getName().equalsIgnoreCase(W) || lo.distance(toLocation()) > 200)
		{
			if (WS.containsKey(p.getName()))
				WS.remove(p.getName());
			return;
		}
		
		if (WS.containsKey(p.getName()))
			if (System.currentTimeMillis() - WS.get(p.getName()) < PD)
				return;
		
		EntityPlayer ep = ((CraftPlayer)p).getHandle();
		ep.netServerHandler.sendPacket(new Packet21PickupSpawn(EI));
		WS.put(p.getName(), System.currentTimeMillis());
	}
	
	/**
	 * Destroy packets go only to players recorded in WS who are still online.
	 */
	public void destroy()
	{	
		if (EN)
			for (String s : WS.keySet())
			{
				Player p = Bukkit.getPlayerExact(s);
				if (p == null)
					continue;
				((CraftPlayer)p).getHandle().netServerHandler.sendPacket(new Packet29DestroyEntity(new int[] { EI.id }));
			}
		
		// The containsValue check keeps an object that has already been replaced from removing its
		// successor's entry.
		if (TIM.containsValue(this))
			TIM.remove(P);
	}
	
	public Location toLocation()
	{
		World wo = Bukkit.getWorld(W);
		if (wo == null)
			return null;
		return new Location(wo, X, Y, Z, YAW, PIT);
	}
	
	public static void playEffectsAll()
	{
		for (TIObject o : TIM.values())
			o.playEffects();
	}
	
	/**
	 * Runs every tick from TIMain.
	 */
	public static void updateAll()
	{
		// Iterate over a copy, update() may remove entries via destroy()
		for (TIObject o : new ArrayList<TIObject>(TIM.values()))
			o.update();
	}
	
	public static void sendPacketAll()
	{
		for (TIObject o : TIM.values())
			o.sendPacket();
	}
}
