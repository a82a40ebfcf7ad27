package bravimex;

import java.util.HashMap;
import java.util.Map;

/**
 * Paste keys of an uploaded world: its world settings and each biome's settings.
 */
public final class WorldBundle {
    public Map<String, String> ewgBiomes = new HashMap<>();
    public Map<String, String> customBiomes = new HashMap<>();
    public String worldConfiguration;
}
