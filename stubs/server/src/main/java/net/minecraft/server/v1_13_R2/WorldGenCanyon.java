// Stand-in for the Minecraft 1.13.2 server (net.minecraft.server): the vanilla canyons: a tall narrow cut.
package net.minecraft.server.v1_13_R2;

import java.util.BitSet;
import java.util.Random;

public class WorldGenCanyon extends WorldGenCarverAbstract<WorldGenFeatureConfigurationChance> {
    @Override
    public boolean a(GeneratorAccess access, Random random, int chunkX, int chunkZ, int targetX, int targetZ, BitSet mask, WorldGenFeatureConfigurationChance config) {
        double x = (chunkX << 4) + random.nextInt(16), y = 20 + random.nextInt(20), z = (chunkZ << 4) + random.nextInt(16);
        boolean carved = false;
        // The cut runs straight along z at a fixed size, whereas the server's canyons turn and
        // change width.
        for (int i = 0, n = 8 + random.nextInt(16); i < n; i++) {
            carved |= a(access, targetX, targetZ, x, y, z, 1.5D, 8.0D, mask);
            x += random.nextInt(3) - 1;
            z += 1;
        }
        return carved;
    }
}
