package bravimex;

import java.io.Serializable;

/**
 * Biome settings in the old file layout, wrapped in a document: {"biomeSettings": {...}}.
 */
public class LegacyBiomeSettings implements Serializable {
    private EpicBiomeSettings biomeSettings;

    public void setBiomeSettings(EpicBiomeSettings biomeSettings) {
        this.biomeSettings = biomeSettings;
    }

    public EpicBiomeSettings toBiomeSettings() {
        return biomeSettings;
    }
}
