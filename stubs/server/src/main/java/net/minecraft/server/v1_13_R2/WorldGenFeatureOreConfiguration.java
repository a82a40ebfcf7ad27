// Stand-in for the Minecraft 1.13.2 server (net.minecraft.server): an ore vein's block and size.
package net.minecraft.server.v1_13_R2;

public class WorldGenFeatureOreConfiguration implements WorldGenFeatureConfiguration {
    public final IBlockData d;
    public final int c;

    public WorldGenFeatureOreConfiguration(IBlockData ore, int size) {
        this.d = ore;
        this.c = size;
    }
}
