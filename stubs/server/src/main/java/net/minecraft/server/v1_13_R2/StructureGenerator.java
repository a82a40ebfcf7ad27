// Stand-in for the Minecraft 1.13.2 server (net.minecraft.server): a structure kind; the stand-in places no structure pieces, so there is none to find or be inside.
package net.minecraft.server.v1_13_R2;

import java.util.Random;

public abstract class StructureGenerator<C extends WorldGenFeatureConfiguration> extends WorldGenerator<C> {
    @Override
    public boolean a(GeneratorAccess access, ChunkGenerator<? extends GeneratorSettings> generator, Random random, BlockPosition position, C config) {
        return false;
    }

    public BlockPosition getNearestGeneratedFeature(World world, ChunkGenerator<? extends GeneratorSettings> generator, BlockPosition position, int radius, boolean skipExisting) {
        return null;
    }

    // Whether the position lies inside a started structure of this kind.
    public boolean b(GeneratorAccess access, BlockPosition position) {
        return false;
    }
}
