// Stand-in for the Minecraft 1.13.2 server (net.minecraft.server): the plant that grass patches place.
package net.minecraft.server.v1_13_R2;

public class WorldGenFeatureTallGrassConfiguration implements WorldGenFeatureConfiguration {
    public final IBlockData a;

    public WorldGenFeatureTallGrassConfiguration(IBlockData plant) {
        this.a = plant;
    }
}
