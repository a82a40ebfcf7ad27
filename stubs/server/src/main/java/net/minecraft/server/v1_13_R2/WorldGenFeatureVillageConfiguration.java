// Stand-in for the Minecraft 1.13.2 server (net.minecraft.server): a village's configuration.
package net.minecraft.server.v1_13_R2;

public class WorldGenFeatureVillageConfiguration implements WorldGenFeatureConfiguration {
    public final int a;
    public final WorldGenVillagePieces.Material b;

    public WorldGenFeatureVillageConfiguration(int size, WorldGenVillagePieces.Material material) {
        this.a = size;
        this.b = material;
    }
}
