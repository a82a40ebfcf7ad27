/*
 * Computes a column's height from noise, with base, offset, scale and amplitude fixed per instance
 * at construction.
 */
package bravimex;

import com.bravimex.epicworldgenerator.nativeAPI.ChunkData;

/**
 * Plain noise terrain: base height plus noise of the given scale and amplitude at an offset.
 */
public class TerrainBiome extends BiomeEntry {
    private final float base;
    private final float offsetX;
    private final float offsetZ;
    private final float scale;
    private final float amplitude;

    public TerrainBiome(Biome2 biome, TerrainSettings entry, float base, float offsetX, float offsetZ, float scale, float amplitude) {
        super(biome, entry);
        this.base = base;
        this.offsetX = offsetX;
        this.offsetZ = offsetZ;
        this.scale = scale;
        this.amplitude = amplitude;
    }

    @Override
    public float getHeight(int x, int z, float maxHeight, float weight, float totalWeight, BiomeRandom cell, ChunkPrimer noise, ChunkData chunk) {
        // The offset is added before dividing, so it shifts the pattern in blocks: x 10, offsetX 6
        // and scale 16 sample at 1.0, and a noise value of 0.5 with amplitude 20 and base 64 gives
        // 74. The remaining arguments are unused.
        return base + noise.noise((x + offsetX) / scale, (z + offsetZ) / scale) * amplitude;
    }
}
