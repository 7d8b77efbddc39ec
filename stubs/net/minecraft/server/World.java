// Stand-in of the CraftBukkit server: see README.
package net.minecraft.server;

/** The server's side of a world; the stand-in needs nothing of it but that it exists. */
public class World {
}
