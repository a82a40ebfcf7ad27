// Stand-in for the Minecraft 1.13.2 server (net.minecraft.server): a surface builder: lays the top blocks of a column.
package net.minecraft.server.v1_13_R2;

import java.util.Random;

public abstract class WorldGenSurface<C extends WorldGenSurfaceConfiguration> {
    static final WorldGenSurface<WorldGenSurfaceConfigurationBase> DEFAULT = new WorldGenSurface<WorldGenSurfaceConfigurationBase>() {
        // From startY down: the first default block below air gets the top block (the underwater one below sea level), the next ones the under block.
        @Override
        public void a(Random random, IChunkAccess chunk, BiomeBase biome, int x, int z, int startY, double noise, IBlockData defBlock, IBlockData defFluid, int seaLevel, long seed, WorldGenSurfaceConfigurationBase config) {
            int depth = (int) (noise / 3.0D + 3.0D + random.nextDouble() * 0.25D), left = -1;
            for (int y = Math.min(startY, 255); y >= 0; y--) {
                BlockPosition position = new BlockPosition(x & 15, y, z & 15);
                IBlockData data = chunk.getType(position);
                if (data.isAir() || data.getMaterial().isLiquid()) {
                    left = -1;
                } else if (data.getBlock() == defBlock.getBlock()) {
                    if (left == -1) {
                        left = depth;
                        chunk.setType(position, y >= seaLevel - 1 ? config.a() : config.c(), false);
                    } else if (left > 0) {
                        left--;
                        chunk.setType(position, config.b(), false);
                    }
                }
            }
        }
    };

    public abstract void a(Random random, IChunkAccess chunk, BiomeBase biome, int x, int z, int startY, double noise, IBlockData defBlock, IBlockData defFluid, int seaLevel, long seed, C config);
}
