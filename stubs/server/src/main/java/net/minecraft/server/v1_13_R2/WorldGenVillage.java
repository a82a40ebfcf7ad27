// Stand-in for the Minecraft 1.13.2 server (net.minecraft.server): villages.
package net.minecraft.server.v1_13_R2;

public class WorldGenVillage extends StructureGenerator<WorldGenFeatureVillageConfiguration> {
}
