// Stand-in for the IslandCraft plugin: the chunk manager it puts into an island world's provider (field "c").
package com.github.hoqhuuep.islandcraft.nms.v1_4_R1;

import com.github.hoqhuuep.islandcraft.nms.BiomeGenerator;

public class CustomWorldChunkManager {
    private final BiomeGenerator biomeGenerator;

    public CustomWorldChunkManager(BiomeGenerator biomeGenerator) {
        this.biomeGenerator = biomeGenerator;
    }
}
