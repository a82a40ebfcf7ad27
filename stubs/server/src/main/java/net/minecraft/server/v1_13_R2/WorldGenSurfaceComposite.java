// Stand-in for the Minecraft 1.13.2 server (net.minecraft.server): a surface builder with its blocks.
package net.minecraft.server.v1_13_R2;

import java.util.Random;

public class WorldGenSurfaceComposite<C extends WorldGenSurfaceConfiguration> {
    public final WorldGenSurface<C> a;
    public final C b;

    public WorldGenSurfaceComposite(WorldGenSurface<C> builder, C config) {
        this.a = builder;
        this.b = config;
    }

    public void a(Random random, IChunkAccess chunk, BiomeBase biome, int x, int z, int startY, double noise, IBlockData defBlock, IBlockData defFluid, int seaLevel, long seed) {
        a.a(random, chunk, biome, x, z, startY, noise, defBlock, defFluid, seaLevel, seed, b);
    }
}
