// Stand-in for the Minecraft 1.11 server (net.minecraft.server.v1_11_R1): only what the v1_11_R1 bridge calls; never run.
package net.minecraft.server.v1_11_R1;

/**
 * Methods return false, null or 0 or do nothing, unlike the server's.
 */
public abstract class World {
    protected ChunkProviderServer chunkProvider;
    public WorldProvider worldProvider;

    public boolean setTypeAndData(BlockPosition pos, IBlockData data, int flags) { return false; }
    public Chunk getChunkAt(int chunkX, int chunkZ) { return null; }
    public void update(BlockPosition pos, Block block, boolean physics) { }
    public void w(BlockPosition pos) { }
    public boolean isEmpty(BlockPosition pos) { return false; }
    public IBlockData getType(BlockPosition pos) { return null; }
    public int getBrightness(EnumSkyBlock type, BlockPosition pos) { return 0; }
    public BiomeBase getBiome(BlockPosition pos) { return null; }
    public boolean u(BlockPosition pos) { return false; }
}
