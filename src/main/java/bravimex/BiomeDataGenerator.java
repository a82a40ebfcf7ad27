package bravimex;

import com.bravimex.epicworldgenerator.nativeAPI.ChunkData;
import com.bravimex.epicworldgenerator.structures.StructureWorld;

/**
 * A server-native biome used as a source of heights, surfaces and decorations; the bridges supply
 * the implementations.
 */
public abstract class BiomeDataGenerator {
    public abstract float getHeight(ChunkPrimer primer, BiomeRandom random, int x, int z, float amp, float size, float rough);

    public abstract void populate(ChunkData data, BiomeRandom random, ChunkPrimer primer, int x, int z, int localX, int localZ, int maxY);

    public abstract void paint(int chunkX, int chunkZ, ChunkData data, int x, int z);

    public abstract void generateStructures(StructureWorld world, int chunkX, int chunkZ);
}
