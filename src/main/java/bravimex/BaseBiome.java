/*
 * Supplies the shared defaults of island biomes: settings that list PLAINS as the only server
 * biome at weight 1.0, and a PineIslandHeightGenerator built from this biome and the world
 * settings as the terrain entry.
 */
package bravimex;

import java.util.Collections;
import java.util.List;

import org.bukkit.block.Biome;

/**
 * Base of the island biomes: island-shaped terrain and plain default settings.
 */
public abstract class BaseBiome extends Biome2 {
    public BaseBiome(AbstractWorldGenerator ewgWorld) {
        super(ewgWorld);
    }

    @Override
    public EpicBiomeSettings createBiomeSettings() {
        return new BiomeType() {
            @Override
            public List<NativeBiomeEntry> getNativeBiomes() {
                // singletonList cannot be changed in place, which is why BiomeType.applyDefaults
                // copies it into an ArrayList.
                return Collections.singletonList(new NativeBiomeEntry(Biome.PLAINS, 1.0));
            }
        };
    }

    @Override
    public BiomeEntry createBiomeEntry(EpicBiomeSettings biomeSettings) {
        return new PineIslandHeightGenerator(this, getWorldSettings());
    }
}
