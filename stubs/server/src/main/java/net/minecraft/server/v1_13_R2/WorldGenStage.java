// Stand-in for the Minecraft 1.13.2 server (net.minecraft.server): the generation stages: carving and decoration.
package net.minecraft.server.v1_13_R2;

public class WorldGenStage {
    public enum Features {
        AIR, LIQUID
    }

    public enum Decoration {
        RAW_GENERATION, LOCAL_MODIFICATIONS, UNDERGROUND_STRUCTURES, SURFACE_STRUCTURES, UNDERGROUND_ORES, UNDERGROUND_DECORATION,
        VEGETAL_DECORATION, TOP_LAYER_MODIFICATION
    }
}
