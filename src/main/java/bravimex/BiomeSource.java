package bravimex;

import java.util.HashMap;
import java.util.Map;

/**
 * A world's whole configuration: world settings plus the settings of its EWG and custom biomes.
 */
public final class BiomeSource {
    public WorldGeneratorSettings worldSettings;
    public Map<String, EpicBiomeSettings> ewgBiomes = new HashMap<>();
    public Map<String, EpicBiomeSettings> customBiomes = new HashMap<>();
}
