package bravimex;

/**
 * The default biome source, used when the world has neither a colour map nor IslandCraft.
 */
public class VanillaChunkGenerator extends BiomeLayer {
    public VanillaChunkGenerator(AbstractWorldGenerator world) {
        super(world);
    }
}
