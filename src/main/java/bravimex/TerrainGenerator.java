/*
 * Hands a biome's column height straight to its TerrainProvider, built without a TerrainSettings
 * entry.
 */
package bravimex;

import com.bravimex.epicworldgenerator.nativeAPI.ChunkData;

/**
 * Terrain straight from the biome's terrain provider.
 */
public class TerrainGenerator extends BiomeEntry {
    protected final TerrainProvider provider;

    public TerrainGenerator(Biome2 biome, TerrainProvider provider) {
        super(biome);
        this.provider = provider;
    }

    @Override
    public float getHeight(int x, int z, float maxHeight, float weight, float totalWeight, BiomeRandom cell, ChunkPrimer noise, ChunkData chunk) {
        // Only x, z and the noise source reach the provider; weight, cell and chunk are ignored.
        return provider.getHeight(x, z, noise);
    }
}
