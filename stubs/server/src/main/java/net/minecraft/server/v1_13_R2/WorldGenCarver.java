// Stand-in for the Minecraft 1.13.2 server (net.minecraft.server): a carver (caves, canyons): whether a chunk starts carving, and carving into a target chunk.
package net.minecraft.server.v1_13_R2;

import java.util.BitSet;
import java.util.Random;

public interface WorldGenCarver<C extends WorldGenFeatureConfiguration> {
    boolean a(IBlockAccess access, Random random, int chunkX, int chunkZ, C config);

    boolean a(GeneratorAccess access, Random random, int chunkX, int chunkZ, int targetX, int targetZ, BitSet mask, C config);
}
