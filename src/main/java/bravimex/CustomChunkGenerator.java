package bravimex;

import net.minecraft.server.v1_11_R1.ChunkGenerator;

/**
 * The v1_11_R1 bridge's chunk generator: the plugin's generator installed into the server, with the
 * biome manager it was built over.
 */
public final class CustomChunkGenerator extends ChunkGeneratorHandle implements ChunkGenerator {
    public final BiomeChunkManager biomeManager;

    public CustomChunkGenerator(AbstractWorldGenerator generator, org.bukkit.World world, BiomeChunkManager biomeManager, long seed) {
        super(generator, world, seed, biomeManager.getBiomeSource());
        this.biomeManager = biomeManager;
    }
}
