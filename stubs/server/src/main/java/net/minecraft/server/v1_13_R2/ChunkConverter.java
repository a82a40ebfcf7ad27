// Stand-in for the Minecraft 1.13.2 server (net.minecraft.server): the upgrade data of chunks saved by older versions (none here).
package net.minecraft.server.v1_13_R2;

public class ChunkConverter {
}
