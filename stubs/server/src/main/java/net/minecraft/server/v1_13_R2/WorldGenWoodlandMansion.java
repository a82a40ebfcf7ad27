// Stand-in for the Minecraft 1.13.2 server (net.minecraft.server): a structure kind.
package net.minecraft.server.v1_13_R2;

public class WorldGenWoodlandMansion extends StructureGenerator<WorldGenFeatureEmptyConfiguration> {
}
