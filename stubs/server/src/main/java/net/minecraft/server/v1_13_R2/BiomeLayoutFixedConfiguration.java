// Stand-in for the Minecraft 1.13.2 server (net.minecraft.server): the one biome of a single-biome world.
package net.minecraft.server.v1_13_R2;

public class BiomeLayoutFixedConfiguration {
    private BiomeBase a = Biomes.PLAINS;

    public BiomeLayoutFixedConfiguration a(BiomeBase biome) {
        this.a = biome;
        return this;
    }

    public BiomeBase a() {
        return a;
    }
}
