// Stand-in for the Minecraft 1.13.2 server (net.minecraft.server): ore veins: a random walk that replaces stone.
package net.minecraft.server.v1_13_R2;

import java.util.Random;

public class WorldGenMinable extends WorldGenerator<WorldGenFeatureOreConfiguration> {
    @Override
    public boolean a(GeneratorAccess access, ChunkGenerator<? extends GeneratorSettings> generator, Random random, BlockPosition position, WorldGenFeatureOreConfiguration config) {
        boolean placed = false;
        BlockPosition at = position;
        // The vein is a random walk of c steps, whereas the server fills a blob along a line.
        for (int i = 0; i < config.c; i++) {
            if (access.getType(at).getBlock() == Blocks.STONE) {
                access.setTypeAndData(at, config.d, 2);
                placed = true;
            }
            at = at.a(random.nextInt(3) - 1, random.nextInt(3) - 1, random.nextInt(3) - 1);
        }
        return placed;
    }
}
