// Stand-in for the Minecraft 1.13.2 server (net.minecraft.server): the overworld's biome source (plains everywhere in the stand-in).
package net.minecraft.server.v1_13_R2;

public class WorldChunkManagerOverworld extends WorldChunkManagerHell {
    public WorldChunkManagerOverworld() {
        super(new BiomeLayoutFixedConfiguration().a(Biomes.PLAINS));
    }
}
