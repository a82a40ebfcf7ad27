// Stand-in for the Minecraft 1.13.2 server (net.minecraft.server): a carver configuration: the chance that a chunk starts carving.
package net.minecraft.server.v1_13_R2;

public class WorldGenFeatureConfigurationChance implements WorldGenFeatureConfiguration {
    public final float a;

    public WorldGenFeatureConfigurationChance(float chance) {
        this.a = chance;
    }
}
