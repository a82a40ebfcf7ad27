// Stand-in for the IslandCraft plugin: the biomes its island generator hands out.
package com.github.hoqhuuep.islandcraft.api;

public enum ICBiome {
    OCEAN, DEEP_OCEAN, BEACH, RIVER, PLAINS, FOREST, BIRCH_FOREST, ROOFED_FOREST, JUNGLE, DESERT, TAIGA, SAVANNA, MESA,
    EXTREME_HILLS, SWAMPLAND, COLD, ICE, MUSHROOM_ISLAND
}
