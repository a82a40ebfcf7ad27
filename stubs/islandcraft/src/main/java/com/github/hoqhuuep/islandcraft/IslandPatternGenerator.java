// Stand-in for the IslandCraft plugin: one round island per 256x256 cell (land biome chosen by the seed), a beach
// ring around it, ocean around that and deep ocean in the cell corners.
package com.github.hoqhuuep.islandcraft;

import com.github.hoqhuuep.islandcraft.api.ICBiome;
import com.github.hoqhuuep.islandcraft.nms.BiomeGenerator;

public class IslandPatternGenerator extends BiomeGenerator {
    private static final int CELL = 256, RADIUS = 80, BEACH = 8;
    private static final ICBiome[] LAND = {ICBiome.PLAINS, ICBiome.FOREST, ICBiome.BIRCH_FOREST, ICBiome.ROOFED_FOREST,
            ICBiome.JUNGLE, ICBiome.DESERT, ICBiome.TAIGA, ICBiome.SAVANNA, ICBiome.MESA, ICBiome.EXTREME_HILLS,
            ICBiome.SWAMPLAND, ICBiome.COLD, ICBiome.ICE, ICBiome.MUSHROOM_ISLAND};
    private final long seed;

    public IslandPatternGenerator(long seed) {
        this.seed = seed;
    }

    @Override
    public ICBiome generateBiome(int x, int z) {
        int cx = Math.floorDiv(x, CELL), cz = Math.floorDiv(z, CELL);
        double d = Math.hypot(x - (cx * CELL + CELL / 2), z - (cz * CELL + CELL / 2));
        if (d < RADIUS - BEACH) {
            long h = (seed ^ cx * 341873128712L ^ cz * 132897987541L) * 0x9E3779B97F4A7C15L;
            return LAND[(int) Math.floorMod(h ^ (h >>> 29), (long) LAND.length)];
        }
        if (d < RADIUS) return ICBiome.BEACH;
        return d < CELL / 2 ? ICBiome.OCEAN : ICBiome.DEEP_OCEAN;
    }
}
