// Stand-in for the Minecraft 1.13.2 server (net.minecraft.server): where in a chunk a feature is placed: n at the chunk corner once (structures), COUNT_RANGE at random heights,
// COUNT_HEIGHTMAP on the surface.
package net.minecraft.server.v1_13_R2;

import java.util.Random;

public abstract class WorldGenDecorator<D extends WorldGenFeatureDecoratorConfiguration> {
    public static final WorldGenDecorator<WorldGenFeatureDecoratorEmptyConfiguration> n = new WorldGenDecorator<WorldGenFeatureDecoratorEmptyConfiguration>() {
        @Override
        public <C extends WorldGenFeatureConfiguration> boolean a(GeneratorAccess access, ChunkGenerator<? extends GeneratorSettings> generator, Random random, BlockPosition corner,
                                                                  WorldGenFeatureDecoratorEmptyConfiguration config, WorldGenerator<C> feature, C featureConfig) {
            return feature.a(access, generator, random, corner, featureConfig);
        }
    };
    public static final WorldGenDecorator<WorldGenFeatureChanceDecoratorCountConfiguration> COUNT_RANGE = new WorldGenDecorator<WorldGenFeatureChanceDecoratorCountConfiguration>() {
        @Override
        public <C extends WorldGenFeatureConfiguration> boolean a(GeneratorAccess access, ChunkGenerator<? extends GeneratorSettings> generator, Random random, BlockPosition corner,
                                                                  WorldGenFeatureChanceDecoratorCountConfiguration config, WorldGenerator<C> feature, C featureConfig) {
            boolean placed = false;
            for (int i = 0; i < config.a; i++) {
                // Heights run from b up to d - c - b - 1, and the bound is raised to 1 when it is
                // not positive; with b 5, c 0 and d 64 that gives 5 to 63. The server draws d - c
                // values starting at b, which gives 5 to 68, and fails when d - c is not positive.
                int y = config.b + random.nextInt(Math.max(1, config.d - config.c - config.b));
                placed |= feature.a(access, generator, random, corner.a(random.nextInt(16), y, random.nextInt(16)), featureConfig);
            }
            return placed;
        }
    };
    public static final WorldGenDecorator<WorldGenDecoratorFrequencyConfiguration> COUNT_HEIGHTMAP = new WorldGenDecorator<WorldGenDecoratorFrequencyConfiguration>() {
        @Override
        public <C extends WorldGenFeatureConfiguration> boolean a(GeneratorAccess access, ChunkGenerator<? extends GeneratorSettings> generator, Random random, BlockPosition corner,
                                                                  WorldGenDecoratorFrequencyConfiguration config, WorldGenerator<C> feature, C featureConfig) {
            boolean placed = false;
            for (int i = 0; i < config.a; i++) {
                int x = corner.getX() + random.nextInt(16), z = corner.getZ() + random.nextInt(16);
                placed |= feature.a(access, generator, random, new BlockPosition(x, access.a(HeightMap.Type.MOTION_BLOCKING, x, z), z), featureConfig);
            }
            return placed;
        }
    };

    public abstract <C extends WorldGenFeatureConfiguration> boolean a(GeneratorAccess access, ChunkGenerator<? extends GeneratorSettings> generator, Random random, BlockPosition corner,
                                                                       D config, WorldGenerator<C> feature, C featureConfig);
}
