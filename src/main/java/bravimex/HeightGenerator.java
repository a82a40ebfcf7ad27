/*
 * Abstract biome entry that also keeps the world generator settings given at construction and
 * exposes them to subclasses through getSettings.
 */
package bravimex;

/**
 * Terrain computed from the world settings.
 */
public abstract class HeightGenerator extends BiomeEntry {
    private final WorldGeneratorSettings settings;

    public HeightGenerator(Biome2 biome, WorldGeneratorSettings settings) {
        super(biome);
        this.settings = settings;
    }

    public WorldGeneratorSettings getSettings() {
        return settings;
    }
}
