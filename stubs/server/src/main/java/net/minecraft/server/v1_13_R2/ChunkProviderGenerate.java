// Stand-in for the Minecraft 1.13.2 server (net.minecraft.server): the overworld generator: a flat base per biome (bedrock, stone up to a height set by the biome's depth, water
// up to sea level), then the biome's surface (grass and dirt by default).
package net.minecraft.server.v1_13_R2;

import java.util.Random;

public class ChunkProviderGenerate extends ChunkGeneratorAbstract<GeneratorSettingsOverworld> {
    private static final int SEA_LEVEL = 63;

    public ChunkProviderGenerate(GeneratorAccess access, WorldChunkManager chunkManager, GeneratorSettingsOverworld settings) {
        super(access, chunkManager, settings);
    }

    @Override
    public void createChunk(IChunkAccess chunk) {
        int x = chunk.getPos().x, z = chunk.getPos().z;
        SeededRandom random = new SeededRandom();
        random.a(x, z);
        BiomeBase[] biomes = c.getBiomeBlock(x << 4, z << 4, 16, 16);
        chunk.a(biomes);
        a(x, z, chunk);
        a(chunk, biomes, random, SEA_LEVEL);
        chunk.a(HeightMap.Type.WORLD_SURFACE_WG, HeightMap.Type.OCEAN_FLOOR_WG);
        chunk.a(ChunkStatus.BASE);
    }

    // The base terrain of a chunk.
    public void a(int chunkX, int chunkZ, IChunkAccess chunk) {
        BiomeBase[] biomes = c.getBiomeBlock(chunkX << 4, chunkZ << 4, 16, 16);
        IBlockData stone = settings.r(), water = settings.s(), bedrock = Blocks.BEDROCK.getBlockData();
        for (int x = 0; x < 16; x++) {
            for (int z = 0; z < 16; z++) {
                int height = Math.max(4, Math.min(250, 64 + Math.round(biomes[z << 4 | x].h() * 16.0F)));
                for (int y = 0; y < Math.max(height, SEA_LEVEL); y++) {
                    chunk.setType(new BlockPosition(x, y, z), y == 0 ? bedrock : y < height ? stone : water, false);
                }
            }
        }
    }

    // The surface noise of a chunk's 256 columns (index x + z * 16).
    public double[] a(int chunkX, int chunkZ) {
        Random random = new Random(b ^ chunkX * 341873128712L ^ chunkZ * 132897987541L);
        double[] noise = new double[256];
        for (int i = 0; i < 256; i++) {
            noise[i] = random.nextDouble() * 4.0D - 2.0D;
        }
        return noise;
    }

    // Lays the biomes' surfaces over the base terrain.
    public void a(IChunkAccess chunk, BiomeBase[] biomes, SeededRandom random, int seaLevel) {
        int chunkX = chunk.getPos().x, chunkZ = chunk.getPos().z;
        double[] noise = a(chunkX, chunkZ);
        for (int x = 0; x < 16; x++) {
            for (int z = 0; z < 16; z++) {
                biomes[z << 4 | x].a(random, chunk, (chunkX << 4) + x, (chunkZ << 4) + z, chunk.a(HeightMap.Type.WORLD_SURFACE_WG, x, z) + 1,
                        noise[z << 4 | x], settings.r(), settings.s(), seaLevel, b);
            }
        }
    }
}
