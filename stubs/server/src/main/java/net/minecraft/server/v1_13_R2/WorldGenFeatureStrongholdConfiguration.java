// Stand-in for the Minecraft 1.13.2 server (net.minecraft.server): a stronghold's configuration.
package net.minecraft.server.v1_13_R2;

public class WorldGenFeatureStrongholdConfiguration implements WorldGenFeatureConfiguration {
}
