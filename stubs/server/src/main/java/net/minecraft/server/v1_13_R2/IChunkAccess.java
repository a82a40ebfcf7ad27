// Stand-in for the Minecraft 1.13.2 server (net.minecraft.server): a chunk, being generated or full.
package net.minecraft.server.v1_13_R2;

import java.util.BitSet;

public interface IChunkAccess {
    ChunkCoordIntPair getPos();

    IBlockData getType(BlockPosition position);

    IBlockData setType(BlockPosition position, IBlockData data, boolean moved);

    // The y of the highest block of the given kind in a column (x, z taken within the chunk), -1 for none.
    int a(HeightMap.Type type, int x, int z);

    void a(HeightMap.Type... types);

    void a(ChunkStatus status);

    BiomeBase[] getBiomeIndex();

    void a(BiomeBase[] biomes);

    BitSet a(WorldGenStage.Features stage);
}
