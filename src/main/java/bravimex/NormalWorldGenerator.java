/*
 * World generator that uses default WorldGeneratorSettings and offers four biome classes: plains,
 * swamp, pine island and stone island.
 */
package bravimex;

import java.util.Arrays;
import java.util.List;

import org.bukkit.World;

/**
 * Generator of worlds of the NORMAL environment.
 */
public final class NormalWorldGenerator extends AbstractWorldGenerator {

    public NormalWorldGenerator(World world) {
        super(world);
    }

    @Override
    public WorldGeneratorSettings createConfig() {
        return new WorldGeneratorSettings();
    }

    @Override
    public List<Class<? extends Biome2>> getBiomeClasses() {
        // Arrays.asList gives a fixed-size list, so callers cannot add or remove biome classes
        // from it.
        return Arrays.<Class<? extends Biome2>>asList(PlainsBiome.class, SwampBiome.class, PineIslandBiome.class, StoneIsland.class);
    }
}
