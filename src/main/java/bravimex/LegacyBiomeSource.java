/*
 * Holds an old-format configuration in public fields and builds a new BiomeSource from it. It
 * converts the world settings and copies each built-in and custom biome under the same name.
 */
package bravimex;

import java.util.HashMap;
import java.util.Map;

/**
 * A configuration in the old format, converted field by field to a BiomeSource.
 */
public final class LegacyBiomeSource {
    public WorldConfig worldSettings;
    public Map<String, LegacyBiomeSettings> ewgBiomes = new HashMap<>();
    public Map<String, LegacyBiomeSettings> customBiomes = new HashMap<>();

    public BiomeSource convert() {
        BiomeSource source = new BiomeSource();
        // worldSettings must be set, and so must every map value below; a null in either throws a
        // NullPointerException.
        source.worldSettings = worldSettings.toSettings();
        for (Map.Entry<String, LegacyBiomeSettings> e : ewgBiomes.entrySet()) source.ewgBiomes.put(e.getKey(), e.getValue().toBiomeSettings());
        for (Map.Entry<String, LegacyBiomeSettings> e : customBiomes.entrySet()) source.customBiomes.put(e.getKey(), e.getValue().toBiomeSettings());
        return source;
    }
}
