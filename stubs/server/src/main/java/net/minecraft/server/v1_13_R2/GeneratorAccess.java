// Stand-in for the Minecraft 1.13.2 server (net.minecraft.server): what generation code may read and write: a world or a region of chunks being generated.
package net.minecraft.server.v1_13_R2;

public interface GeneratorAccess extends IBlockAccess {
    boolean setTypeAndData(BlockPosition position, IBlockData data, int flags);

    BiomeBase getBiome(BlockPosition position);

    IChunkAccess getChunkAt(int chunkX, int chunkZ);

    // The y just above the highest block of the given kind.
    int a(HeightMap.Type type, int x, int z);

    long getSeed();
}
