// Stand-in for the IslandCraft plugin: the biome of each column of an island world.
package com.github.hoqhuuep.islandcraft.nms;

import com.github.hoqhuuep.islandcraft.api.ICBiome;

public abstract class BiomeGenerator {
    public abstract ICBiome generateBiome(int x, int z);
}
