// Stand-in for the Minecraft 1.13.2 server (net.minecraft.server): spawns a chunk's first animals; the stand-in does not model entities, so none appear.
package net.minecraft.server.v1_13_R2;

import java.util.Random;

public final class SpawnerCreature {
    public static void a(GeneratorAccess access, BiomeBase biome, int chunkX, int chunkZ, Random random) {
    }
}
