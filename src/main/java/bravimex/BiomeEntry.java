package bravimex;

import com.bravimex.epicworldgenerator.nativeAPI.ChunkData;

import java.io.Serializable;

/**
 * A biome's terrain generator: the surface height of a column, then optional extra work on the
 * generated chunk. Its entry is what the biome's settings list as its terrain.
 */
public abstract class BiomeEntry implements Serializable {
    protected final Biome2 biome;
    private final TerrainSettings entry;

    public BiomeEntry(Biome2 biome, TerrainSettings entry) {
        this.biome = biome;
        this.entry = entry;
    }

    public BiomeEntry(Biome2 biome) {
        this(biome, defaultEntry(biome));
    }

    /** An entry named after the biome's first server biome (PLAINS without one). */
    public static TerrainSettings defaultEntry(Biome2 biome) {
        TerrainSettings entry = new TerrainSettings();
        entry.name = biome.getSettings().getNativeBiomes().isEmpty() ? "PLAINS" : biome.getSettings().getNativeBiomes().get(0).getBiome().name();
        return entry;
    }

    public TerrainSettings getEntry() {
        return entry;
    }

    public abstract float getHeight(int x, int z, float maxHeight, float weight, float totalWeight, BiomeRandom cell, ChunkPrimer noise, ChunkData chunk);

    public void generate(ChunkData chunk, int baseX, int baseZ, int x, int z, int height, BiomeRandom cell, ChunkPrimer noise, float strength) {
    }
}
