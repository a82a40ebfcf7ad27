// Stand-in for the Minecraft 1.13.2 server (net.minecraft.server): a feature with its configuration, placed in a chunk by a decorator with its configuration.
package net.minecraft.server.v1_13_R2;

import java.util.Random;

public class WorldGenFeatureComposite<F extends WorldGenFeatureConfiguration, D extends WorldGenFeatureDecoratorConfiguration> {
    protected final WorldGenerator<F> a;
    protected final F b;
    protected final WorldGenDecorator<D> c;
    protected final D d;

    public WorldGenFeatureComposite(WorldGenerator<F> feature, F config, WorldGenDecorator<D> decorator, D decoratorConfig) {
        this.a = feature;
        this.b = config;
        this.c = decorator;
        this.d = decoratorConfig;
    }

    public boolean a(GeneratorAccess access, ChunkGenerator<? extends GeneratorSettings> generator, Random random, BlockPosition corner) {
        return c.a(access, generator, random, corner, d, a, b);
    }
}
