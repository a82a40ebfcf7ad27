// Stand-in for the Minecraft 1.11 server (net.minecraft.server.v1_11_R1): only what the v1_11_R1 bridge calls; never run.
package net.minecraft.server.v1_11_R1;

import java.util.Random;

public class WorldGenBase {
    protected int e;
    protected Random f;
    protected World g;

    protected void a(World world, int originChunkX, int originChunkZ, int chunkX, int chunkZ, ChunkSnapshot snapshot) { }
}
