package bravimex;

import java.util.List;

/**
 * A biome defined by settings/biomes/custom/<name>.json; its terrain comes from a native biome.
 */
public class CustomBiome extends Biome2 {
    /** Read while the super constructor runs, before name is set. */
    public static String tempName;
    private final String name;

    public CustomBiome(AbstractWorldGenerator ewgWorld, String name) {
        super(ewgWorld);
        this.name = name;
    }

    @Override
    public String getName() {
        return name != null ? name : tempName;
    }

    @Override
    public EpicBiomeSettings createBiomeSettings() {
        return new EpicBiomeSettings();
    }

    @Override
    public BiomeEntry createBiomeEntry(EpicBiomeSettings biomeSettings) {
        List<TerrainSettings> entries = biomeSettings.getTerrainSettings().getEntries();
        return new CustomBiomeGenerator(this, entries.isEmpty() ? BiomeEntry.defaultEntry(this) : entries.get(0));
    }
}
