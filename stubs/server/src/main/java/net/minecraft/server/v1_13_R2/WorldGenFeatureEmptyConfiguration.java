// Stand-in for the Minecraft 1.13.2 server (net.minecraft.server): a configuration without values.
package net.minecraft.server.v1_13_R2;

public class WorldGenFeatureEmptyConfiguration implements WorldGenFeatureConfiguration {
}
