/*
 * Terrain generator that raises its provider's height with noise-based hills.
 */
package bravimex;

import com.bravimex.epicworldgenerator.nativeAPI.ChunkData;

/**
 * The provider's terrain with hills on top: noise of the given scale and amplitude.
 */
public class NoiseBiomeEntry extends TerrainGenerator {
    private final float scale;
    private final float amplitude;

    public NoiseBiomeEntry(Biome2 biome, TerrainProvider provider, float scale, float amplitude) {
        super(biome, provider);
        this.scale = scale;
        this.amplitude = amplitude;
    }

    @Override
    public float getHeight(int x, int z, float maxHeight, float weight, float totalWeight, BiomeRandom cell, ChunkPrimer noise, ChunkData chunk) {
        // Adding the absolute noise only ever raises terrain; for example, noise -0.5 with
        // amplitude 8 adds 4 blocks. A larger scale samples the noise more slowly, which widens
        // the hills.
        return super.getHeight(x, z, maxHeight, weight, totalWeight, cell, noise, chunk) + Math.abs(noise.noise(x / scale, z / scale)) * amplitude;
    }
}
