package bravimex;

import com.bravimex.epicworldgenerator.nativeAPI.ChunkData;

/**
 * Extra work on a generated chunk: generate runs on the raw terrain (before the surface is
 * painted), populate at the end.
 */
public interface ChunkPopulator {
    void generate(ChunkData chunk, float[] heights, int chunkX, int chunkZ);

    void populate(ChunkData chunk, int chunkX, int chunkZ);
}
