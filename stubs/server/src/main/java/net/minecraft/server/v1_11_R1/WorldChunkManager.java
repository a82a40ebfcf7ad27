// Stand-in for the Minecraft 1.11 server (net.minecraft.server.v1_11_R1): only what the v1_11_R1 bridge calls; never run.
package net.minecraft.server.v1_11_R1;

import java.util.List;
import java.util.Random;

public class WorldChunkManager {
    public BiomeBase[] getBiomes(BiomeBase[] biomes, int x, int z, int width, int height) { return null; }
    public BiomeBase[] a(BiomeBase[] biomes, int x, int z, int width, int height, boolean cached) { return null; }
    public boolean a(int x, int z, int radius, List<BiomeBase> allowed) { return false; }
    public BlockPosition a(int x, int z, int radius, List<BiomeBase> allowed, Random random) { return null; }
}
