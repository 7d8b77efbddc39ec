// Stand-in of the CraftBukkit server: see README.
package net.minecraft.server;

public abstract class Packet {
}
