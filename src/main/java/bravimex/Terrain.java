package bravimex;

import java.io.Serializable;
import java.util.List;

/**
 * The terrain a biome generates with: its own entry, unless its settings' first terrain entry
 * names another server biome, whose terrain is then used.
 */
public class Terrain implements Serializable {
    private final BiomeEntry gen;

    public Terrain(Biome2 biome) {
        List<TerrainSettings> entries = biome.getSettings().getTerrainSettings().getEntries();
        BiomeEntry own = biome.getEntry();
        gen = entries.isEmpty() || entries.get(0).name == null || entries.get(0).name.equals(own.getEntry().name) ? own : new CustomBiomeGenerator(biome, entries.get(0));
    }

    public BiomeEntry getGen() {
        return gen;
    }
}
