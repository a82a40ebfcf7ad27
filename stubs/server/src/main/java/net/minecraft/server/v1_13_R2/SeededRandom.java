// Stand-in for the Minecraft 1.13.2 server (net.minecraft.server): the random of generation, seeded from the world seed and chunk coordinates.
package net.minecraft.server.v1_13_R2;

import java.util.Random;

public class SeededRandom extends Random {
    public SeededRandom() {
    }

    public SeededRandom(long seed) {
        super(seed);
    }

    // Seed of a chunk's base terrain.
    public long a(int x, int z) {
        long seed = x * 341873128712L + z * 132897987541L;
        setSeed(seed);
        return seed;
    }

    // Seed of a chunk's decoration.
    public long a(long worldSeed, int x, int z) {
        setSeed(worldSeed);
        long i = nextLong() | 1L, j = nextLong() | 1L;
        long seed = (long) x * i + (long) z * j ^ worldSeed;
        setSeed(seed);
        return seed;
    }

    // Seed of one feature of a decoration stage.
    public long b(long decorationSeed, int index, int stage) {
        long seed = decorationSeed + index + 10000L * stage;
        setSeed(seed);
        return seed;
    }

    // Seed of a carver started in a chunk.
    public long c(long worldSeed, int x, int z) {
        setSeed(worldSeed);
        long i = nextLong(), j = nextLong();
        long seed = (long) x * i ^ (long) z * j ^ worldSeed;
        setSeed(seed);
        return seed;
    }
}
