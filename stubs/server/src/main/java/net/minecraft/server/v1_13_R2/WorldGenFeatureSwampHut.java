// Stand-in for the Minecraft 1.13.2 server (net.minecraft.server): swamp huts, where witches spawn.
package net.minecraft.server.v1_13_R2;

public class WorldGenFeatureSwampHut extends StructureGenerator<WorldGenFeatureEmptyConfiguration> {
    // Whether the position lies inside a swamp hut.
    public boolean d(GeneratorAccess access, BlockPosition position) {
        return b(access, position);
    }
}
