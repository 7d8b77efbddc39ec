package me.HON95.TacticalInsertion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.regex.Pattern;

import org.bukkit.craftbukkit.Main;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Drives the plug-in through the stand-in server's console, as a person at it would. */
public class TacticalInsertionTest
{
	/**
	 * Without this permission, /ti answers "Permission denied." and nothing is placed.
	 */
	private static final String USE = "tacticalinsertion.use";
	private final ByteArrayOutputStream OUT = new ByteArrayOutputStream();
	/**
	 * Kept so restoreOut can put the real output back after each test.
	 */
	private final PrintStream STDOUT = System.out;
	private Main server;
	
	@Before
	public void start() throws Exception
	{
		// Removes files left by an earlier test, so the server writes its default config.yml and
		// empty storage anew.
		delete(new File("plugins"));
		// TIObject.TIM is static and outlives every server, so entries from an earlier test would
		// leak in.
		TIObject.TIM.clear();
		System.setOut(new PrintStream(OUT, true));
		// Enabling the plug-in here creates the files that the first test reads.
		server = new Main();
	}
	
	@After
	public void restoreOut()
	{
		System.setOut(STDOUT);
	}
	
	private static void delete(File f)
	{
		File[] fs = f.listFiles();
		if (fs != null)
			for (File c : fs)
				delete(c);
		// listFiles gives null for a plain file or a missing path, so this also ends the
		// recursion.
		f.delete();
	}
	
	/** The console's output for these lines. */
	private String run(String... lines)
	{
		// Only this call's output is returned, not earlier lines'.
		OUT.reset();
		for (String l : lines)
			server.line(l);
		return OUT.toString();
	}
	
	private static String read(String file) throws Exception
	{
		return new String(Files.readAllBytes(Paths.get("plugins", "TacticalInsertion", file)));
	}
	
	/** Stops the server, writes the files given as name and text pairs, and starts a new one. */
	private String restart(String... files) throws Exception
	{
		// Stops first so the running server saves before the given files overwrite what it wrote;
		// the new server then loads them.
		server.stop();
		TIObject.TIM.clear();
		for (int i = 0; i < files.length; i += 2)
			Files.write(Paths.get("plugins", "TacticalInsertion", files[i]), files[i + 1].getBytes());
		OUT.reset();
		server = new Main();
		// The startup output, where the load messages appear.
		return OUT.toString();
	}
	
	private static String sell(String enable, int material, int in, int out)
	{
		// Must match the file the plug-in writes byte for byte: sell("true", 264, 1, 5) gives
		// "sell:\n  enable: true\n  in_material: 264\n  in_amount: 1\n  out_amount: 5\n".
		return "sell:\n  enable: " + enable + "\n  in_material: " + material + "\n  in_amount: " + in + "\n  out_amount: " + out + "\n";
	}
	
	private static int count(String s, String part)
	{
		// The limit -1 keeps trailing empty pieces, so a match at the end is counted:
		// count("a.b.", ".") splits into "a", "b", "" and gives 2.
		return s.split(Pattern.quote(part), -1).length - 1;
	}
	
	/** The player joins with these permissions and places an insertion at the spawn with /ti. */
	private String places(String player, String... permissions)
	{
		// With no permissions the line ends in a space, which line() trims off.
		return run("join " + player + " " + USE + " " + String.join(" ", permissions), "give " + player + " REDSTONE_TORCH_OFF 1", player + " /ti");
	}
	
	@Test
	public void startWritesDefaultsAndStopSavesStorage() throws Exception
	{
		assertEquals(sell("true", 264, 1, 5), read("config.yml"));
		assertEquals("", read("storage"));
		places("Steve");
		// Steve must be in storage after one tick and before any stop; Alex is checked only once
		// stop has saved.
		run("tick 1");
		assertTrue(read("storage").contains("Steve:\n  id: " + TIObject.TIM.get("Steve").getID() + "\n"));
		places("Alex");
		server.stop();
		assertTrue(read("storage").contains("Alex:"));
	}
	
	@Test
	public void storeSettingsComeFromConfig() throws Exception
	{
		restart("config.yml", sell("false", 264, 1, 5));
		String s = run("join Steve " + USE + " tacticalinsertion.buy", "Steve /ti buy", "Steve /ti");
		assertTrue(s.contains("[Steve] Store's closed!"));
		assertTrue(s.contains("[Steve] You don't have any tactical insertions. \n"));
	}
	
	@Test
	public void rightClickInAirPlacesFromHand()
	{
		String s = run("join Steve " + USE, "give Steve REDSTONE_TORCH_OFF 2", "click Steve", "inv Steve");
		// A world with ground 64 spawns players at 0.5 64.0 0.5.
		assertTrue(s.contains("[Steve] packet PickupSpawn id " + TIObject.TIM.get("Steve").getID() + " REDSTONE_TORCH_ON at 0.5 64.0 0.5"));
		assertTrue(s.contains("[Steve] Tactical insertion placed."));
		assertTrue(s.endsWith("0=REDSTONE_TORCH_OFFx1\n"));
	}
	
	@Test
	public void commandPlacesFromFirstTorchStack()
	{
		String s = run("join Steve " + USE, "give Steve DIAMOND 1", "give Steve REDSTONE_TORCH_OFF 1", "Steve /tacticalinsertion", "inv Steve");
		assertTrue(s.contains("[Steve] Tactical insertion placed."));
		// The torch is taken from slot 1 while the diamond in slot 0 stays.
		assertTrue(s.endsWith("holding slot 0: 0=DIAMONDx1\n"));
		assertTrue(TIObject.TIM.containsKey("Steve"));
	}
	
	@Test
	public void buyPaysFromSeveralStacksAndRefusesTooLittle() throws Exception
	{
		// 65 is more than one stack of 64, so paying must draw on two stacks.
		restart("config.yml", sell("true", 264, 65, 5));
		String s = run("join Steve tacticalinsertion.buy", "give Steve DIAMOND 64", "Steve /ti buy", "inv Steve");
		assertTrue(s.contains("[Steve] You don't have 65 diamond!"));
		assertTrue(s.endsWith("0=DIAMONDx64\n"));
		// 64 + 6 = 70 diamonds; paying 65 leaves 5, and 5 torches come in.
		s = run("give Steve DIAMOND 6", "Steve /ti buy", "inv Steve");
		assertTrue(s.contains("[Steve] You have bought 5 tactical insertions for 65 diamond!"));
		assertTrue(s.endsWith("0=REDSTONE_TORCH_OFFx5 1=DIAMONDx5\n"));
	}
	
	@Test
	public void destroyTellsWhoGotTheSpawnPacket()
	{
		places("Steve", "tacticalinsertion.destroy");
		int id = TIObject.TIM.get("Steve").getID();
		String s = run("Steve /ti destroy", "Steve /ti destroy");
		assertTrue(s.contains("[Steve] packet DestroyEntity [" + id + "]\n[Steve] Destroyed tactical insertion."));
		assertTrue(s.contains("[Steve] You don't have an active tactical insertion."));
	}
	
	@Test
	public void infoShowsTheInsertion()
	{
		places("Steve", "tacticalinsertion.info");
		String s = run("Steve /ti info");
		assertTrue(s.contains("[Steve] # World:     world\n[Steve] # Location: x0 y64 z0\n[Steve] # Placed:   " + TIObject.TIM.get("Steve").D));
	}
	
	@Test
	public void otherWordsGiveUsageAndConsoleIsRefused()
	{
		String s = run("join Steve", "Steve /ti foo", "console /ti");
		assertTrue(s.contains("[Steve]  * Syntax: /ti <buy | destroy | info>"));
		assertTrue(s.contains("[console] A player is expected."));
	}
	
	@Test
	public void respawnUsesTheInsertionUp()
	{
		String s = run("join Steve " + USE, "move Steve world 10.5 64 0.5", "give Steve REDSTONE_TORCH_OFF 1", "Steve /ti",
				"move Steve world 20.5 64 0.5", "die Steve", "respawn Steve", "die Steve", "respawn Steve");
		assertTrue(s.contains("[Steve] Respawned on tactical insertion.\n[Steve] packet DestroyEntity"));
		assertTrue(s.contains("Steve respawned at world 10.5 64.0 0.5\n"));
		assertTrue(s.endsWith("Steve respawned at world 0.5 64.0 0.5\n"));
	}
	
	@Test
	public void torchIsNotPlacedAsBlock()
	{
		assertTrue(run("join Steve", "give Steve REDSTONE_TORCH_OFF 1", "place Steve 3 64 3").endsWith("Not built: REDSTONE_TORCH_OFF\n"));
	}
	
	@Test
	public void spawnPacketReachesJoiningPlayersNearby()
	{
		places("Steve");
		run("tick 1");
		// Bob, 250 blocks away, gets nothing; for 9 ticks no one gets a packet.
		String s = run("join Alex", "join Bob", "move Bob world 250 64 0", "tick 9");
		assertFalse(s.contains("packet"));
		s = run("tick 1");
		assertTrue(s.contains("[Alex] packet PickupSpawn"));
		assertFalse(s.contains("[Bob]"));
	}
	
	@Test
	public void smokeEveryFiveTicksAndEnderSignalEveryForty()
	{
		places("Steve");
		// Over 35 ticks this gives seven smoke effects and no ender signal; the 36th tick gives
		// both.
		String s = run("tick 35");
		assertEquals(7, count(s, "effect SMOKE 4 at world 0.5 64.0 0.5"));
		assertEquals(0, count(s, "ENDER_SIGNAL"));
		s = run("tick 1");
		assertTrue(s.contains("SMOKE 4") && s.contains("effect ENDER_SIGNAL 0"));
	}
	
	@Test
	public void insertionFallsToGroundOrIntoTheVoid()
	{
		places("Steve");
		// Clearing the stone at 63 and 62 leaves stone at 61, so the insertion should rest at 62.
		run("set world 0 63 0 AIR", "set world 0 62 0 AIR", "tick 1");
		assertEquals(62, TIObject.TIM.get("Steve").getY(), 0);
		// A world with ground 1 has stone only at y 0; once it is cleared, nothing lies below.
		String s = run("world sky 1", "move Steve sky 0.5 1 0.5", "give Steve REDSTONE_TORCH_OFF 1", "Steve /ti", "set sky 0 0 0 AIR", "tick 1");
		assertTrue(s.contains("[Steve] Your tactical insertion has fallen into the void."));
		assertFalse(TIObject.TIM.containsKey("Steve"));
	}
	
	@Test
	public void worldUnloadDisablesAndLoadEnables()
	{
		run("world nether", "join Steve " + USE, "move Steve nether 0.5 64 0.5", "give Steve REDSTONE_TORCH_OFF 1", "Steve /ti", "move Steve world 0.5 64 0.5");
		// While its world is unloaded, the insertion shows no effects.
		assertEquals("Unloaded world nether\n", run("unload nether", "tick 5"));
		assertEquals(1, count(run("world nether", "tick 5"), "[nether] effect SMOKE"));
	}
	
	@Test
	public void insertionsSurviveRestartEvenInUnloadedWorld() throws Exception
	{
		places("Steve");
		run("world nether", "join Alex " + USE, "move Alex nether 5.5 64 5.5", "give Alex REDSTONE_TORCH_OFF 1", "Alex /ti", "unload nether");
		assertTrue(restart().contains("Loaded 2 tactical insertion(s)."));
		assertEquals(64, TIObject.TIM.get("Steve").getY(), 0);
		// The first respawn comes while the nether is unloaded and falls back to the world spawn.
		String s = run("join Alex " + USE, "die Alex", "respawn Alex", "world nether", "die Alex", "respawn Alex");
		assertTrue(s.contains("[Alex] Can not respawn on tactical insertion. World is not loaded.\nAlex respawned at world 0.5 64.0 0.5"));
		assertTrue(s.endsWith("[Alex] Respawned on tactical insertion.\nAlex respawned at nether 5.5 64.0 5.5\n"));
		// An id stored by an earlier run is not kept, as a new entity may take it.
		places("Bob");
		// EntityItem's id counter is static and outlives the restart, so this stored id is one
		// that a later insertion can take.
		int id = TIObject.TIM.get("Bob").getID() + 2;
		restart("storage", "Bob:\n  id: " + id + "\n  world: world\n  x: 0.5\n  y: 64.0\n  z: 0.5\n  yaw: 0.0\n  pitch: 0.0\n  date: d\n");
		places("Steve");
		assertTrue(TIObject.TIM.get("Bob").getID() != TIObject.TIM.get("Steve").getID());
	}
	
	@Test
	public void placingIsRefusedUnlessAllowedAliveOnGroundWithTorches()
	{
		// Bob lacks permission, Steve is dead, then in the air at 66 over air at 65, then on
		// ground with no torches.
		String s = run("join Bob", "give Bob REDSTONE_TORCH_OFF 1", "Bob /ti", "join Steve " + USE, "die Steve", "Steve /ti",
				"respawn Steve", "move Steve world 0.5 66 0.5", "Steve /ti", "move Steve world 0.5 64 0.5", "Steve /ti");
		assertTrue(s.contains("[Bob] Permission denied.\n"));
		assertTrue(s.contains("[Steve] Can not place tactical insertion: you're dead."));
		assertTrue(s.contains("[Steve] Can only place tactical insertion on ground.\n"));
		assertTrue(s.contains("[Steve] You don't have any tactical insertions. Buy 5 for 1 diamond, using /ti buy."));
		// Clicking a chest must not place, and buying needs its own permission.
		s = run("set world 2 64 0 CHEST", "give Steve REDSTONE_TORCH_OFF 1", "click Steve 2 64 0", "Steve /ti buy");
		assertFalse(s.contains("placed"));
		assertTrue(s.contains("[Steve] Permission denied!"));
		assertTrue(TIObject.TIM.isEmpty());
	}
	
	@Test
	public void badConfigAndStorageEntriesFallBack() throws Exception
	{
		// 9999 is no known material, "Alex: 3" is not a section, and Steve lacks most fields.
		String s = restart("config.yml", sell("true", 9999, 0, 5), "storage", "Alex: 3\nSteve:\n  id: 3\n  world: world\n");
		assertTrue(s.contains("WARNING: Invalid selling material id!"));
		assertTrue(s.contains("WARNING: Storage field \"Steve\" is missing values!\n[TacticalInsertion] INFO: Loaded 0 tactical insertion(s)."));
		assertTrue(run("join Steve " + USE, "Steve /ti").contains("Buy 5 for 1 diamond"));
	}
	
	@Test
	public void respawnWithoutPermissionKeepsTheInsertion()
	{
		places("Steve");
		// Steve rejoins without the use permission.
		String s = run("quit Steve", "join Steve", "die Steve", "respawn Steve");
		assertTrue(s.contains("[Steve] Permission denied for spawning on tactical insertion!"));
		assertTrue(TIObject.TIM.containsKey("Steve"));
	}
}
