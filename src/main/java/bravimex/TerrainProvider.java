package bravimex;

import java.io.Serializable;

/**
 * A biome's base terrain: its base height plus two octaves of noise scaled by its height scale.
 */
public class TerrainProvider implements Serializable {
    protected final Biome2 biome;

    public TerrainProvider(Biome2 biome) {
        this.biome = biome;
    }

    public float getHeight(int x, int z, ChunkPrimer noise) {
        EpicBiomeSettings settings = biome.getSettings();
        float n = noise.noise((float) (x / (80 * settings.getXNoiseModifier())), (float) (z / (80 * settings.getZNoiseModifier()))) * 0.75F
                + noise.noise(x / 20F, z / 20F) * 0.25F;
        return settings.getBaseHeight() + n * 20F * (float) settings.getYNoiseModifier();
    }
}
