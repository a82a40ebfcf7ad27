// Stand-in for the Minecraft 1.13.2 server (net.minecraft.server): the vanilla caves: a short chain of rooms below the surface.
package net.minecraft.server.v1_13_R2;

import java.util.BitSet;
import java.util.Random;

public class WorldGenCaves extends WorldGenCarverAbstract<WorldGenFeatureConfigurationChance> {
    @Override
    public boolean a(GeneratorAccess access, Random random, int chunkX, int chunkZ, int targetX, int targetZ, BitSet mask, WorldGenFeatureConfigurationChance config) {
        double x = (chunkX << 4) + random.nextInt(16), y = 10 + random.nextInt(40), z = (chunkZ << 4) + random.nextInt(16);
        boolean carved = false;
        // This carves only a jittered chain of rooms, unlike the server, which also carves
        // branching tunnels.
        for (int i = 0, n = 4 + random.nextInt(8); i < n; i++) {
            carved |= a(access, targetX, targetZ, x, y, z, 2.0D + random.nextDouble() * 2.0D, 2.0D, mask);
            x += random.nextInt(5) - 2;
            y += random.nextInt(3) - 1;
            z += random.nextInt(5) - 2;
        }
        return carved;
    }
}
