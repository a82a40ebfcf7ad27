// Stand-in for the Minecraft 1.13.2 server (net.minecraft.server): the configuration of a feature, carver or structure.
package net.minecraft.server.v1_13_R2;

public interface WorldGenFeatureConfiguration {
    WorldGenFeatureEmptyConfiguration e = new WorldGenFeatureEmptyConfiguration();
}
