// Stand-in for the Minecraft 1.13.2 server (net.minecraft.server): a carver with its configuration, as a biome lists it.
package net.minecraft.server.v1_13_R2;

import java.util.BitSet;
import java.util.Random;

public class WorldGenCarverWrapper<C extends WorldGenFeatureConfiguration> implements WorldGenCarver<WorldGenFeatureEmptyConfiguration> {
    private final WorldGenCarver<C> a;
    private final C b;

    public WorldGenCarverWrapper(WorldGenCarver<C> carver, C config) {
        this.a = carver;
        this.b = config;
    }

    @Override
    public boolean a(IBlockAccess access, Random random, int chunkX, int chunkZ, WorldGenFeatureEmptyConfiguration config) {
        return a.a(access, random, chunkX, chunkZ, b);
    }

    @Override
    public boolean a(GeneratorAccess access, Random random, int chunkX, int chunkZ, int targetX, int targetZ, BitSet mask, WorldGenFeatureEmptyConfiguration config) {
        return a.a(access, random, chunkX, chunkZ, targetX, targetZ, mask, b);
    }
}
