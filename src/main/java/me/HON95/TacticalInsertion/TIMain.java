/*
 * Starts the plugin by loading config and stored insertions, wiring TIListener as event listener
 * and command executor, and starting four repeating tasks for saving, effects, updates and packet
 * resends. On shutdown it stops the tasks and saves once more.
 */
package me.HON95.TacticalInsertion;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

public final class TIMain extends JavaPlugin
{
	//Save interval (ticks)
	private static final long TIS_SA = 1200;
	//Send packet interval (ticks)
	private static final long TIO_SP = 100;
	//Update interval (ticks)
	private static final long TIO_UD = 1;
	//Effects interval (ticks)
	private static final long TIO_EL = 5;
	
	final TIStorage TIS = new TIStorage(this);
	final TIListener TIL = new TIListener(this);
	
	@Override
	public void onEnable()
	{
		TIS.loadConfig();
		TIS.load();
		
		Bukkit.getPluginManager().registerEvents(TIL, this);
		getCommand("tacticalinsertion").setExecutor(TIL);
		
		Bukkit.getScheduler().scheduleSyncRepeatingTask(this, new Runnable()
		{
			@Override
			public void run()
			{
				TIS.save();
			}
		}, 0, TIS_SA);
		
		Bukkit.getScheduler().scheduleSyncRepeatingTask(this, new Runnable()
		{
			public void run()
			{
				TIObject.playEffectsAll();
			}
		}, 0, TIO_EL);
		
		Bukkit.getScheduler().scheduleSyncRepeatingTask(this, new Runnable()
		{
			public void run()
			{
				TIObject.updateAll();
			}
		}, 0, TIO_UD);
		
		Bukkit.getScheduler().scheduleSyncRepeatingTask(this, new Runnable()
		{
			public void run()
			{
				TIObject.sendPacketAll();
			}
		}, 0, TIO_SP);
	}
	
	@Override
	public void onDisable()
	{
		// Tasks are cancelled before the last save so none of them runs during or after it.
		Bukkit.getScheduler().cancelTasks(this);
		TIS.save();
	}
}
