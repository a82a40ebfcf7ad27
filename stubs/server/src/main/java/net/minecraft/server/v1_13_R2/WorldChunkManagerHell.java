// Stand-in for the Minecraft 1.13.2 server (net.minecraft.server): a biome source of one biome.
package net.minecraft.server.v1_13_R2;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

public class WorldChunkManagerHell extends WorldChunkManager {
    private final BiomeBase c;

    public WorldChunkManagerHell(BiomeLayoutFixedConfiguration config) {
        this.c = config.a();
    }

    @Override
    public BiomeBase getBiome(BlockPosition position, BiomeBase fallback) {
        return c;
    }

    @Override
    public BiomeBase[] getBiomes(int x, int z, int width, int length) {
        BiomeBase[] biomes = new BiomeBase[width * length];
        Arrays.fill(biomes, c);
        return biomes;
    }

    @Override
    public BiomeBase[] a(int x, int z, int width, int length, boolean cache) {
        return getBiomes(x, z, width, length);
    }

    @Override
    public Set<BiomeBase> a(int x, int z, int radius) {
        return Collections.singleton(c);
    }

    @Override
    public BlockPosition a(int x, int z, int radius, List<BiomeBase> biomes, Random random) {
        return biomes.contains(c) ? new BlockPosition(x - radius + random.nextInt(radius * 2 + 1), 0, z - radius + random.nextInt(radius * 2 + 1)) : null;
    }

    @Override
    public boolean a(StructureGenerator<?> structure) {
        return a.computeIfAbsent(structure, s -> c.a(s));
    }

    @Override
    public Set<IBlockData> b() {
        // This stub always gives an empty set, unlike the server's single-biome source, which
        // gives a set holding its biome's top surface block.
        return new HashSet<>();
    }
}
