// Stand-in for the Minecraft 1.13.2 server (net.minecraft.server): grass patches on grass blocks.
package net.minecraft.server.v1_13_R2;

import java.util.Random;

public class WorldGenGrass extends WorldGenerator<WorldGenFeatureTallGrassConfiguration> {
    @Override
    public boolean a(GeneratorAccess access, ChunkGenerator<? extends GeneratorSettings> generator, Random random, BlockPosition position, WorldGenFeatureTallGrassConfiguration config) {
        boolean placed = false;
        // This makes 16 tries and needs a grass block below; the server makes 128 tries and lets
        // the plant decide where it may stand.
        for (int i = 0; i < 16; i++) {
            BlockPosition at = position.a(random.nextInt(8) - random.nextInt(8), random.nextInt(4) - random.nextInt(4), random.nextInt(8) - random.nextInt(8));
            if (access.getChunkAt(at.getX() >> 4, at.getZ() >> 4) != null && at.getY() > 0 && at.getY() < 255 && access.getType(at).isAir()
                    && access.getType(at.a(0, -1, 0)).getBlock() == Blocks.GRASS_BLOCK) {
                access.setTypeAndData(at, config.a, 2);
                placed = true;
            }
        }
        return placed;
    }
}
