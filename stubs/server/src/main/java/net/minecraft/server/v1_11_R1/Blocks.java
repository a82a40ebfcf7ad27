// Stand-in for the Minecraft 1.11 server (net.minecraft.server.v1_11_R1): only what the v1_11_R1 bridge calls; never run.
package net.minecraft.server.v1_11_R1;

public class Blocks {
    public static Block AIR, DIRT, GRASS, STONE, ICE, MYCELIUM, WATER, FLOWING_WATER, FLOWING_LAVA, CACTUS, REEDS,
            DOUBLE_PLANT, TALLGRASS, DEADBUSH, LEAVES, LEAVES2, RED_FLOWER, YELLOW_FLOWER;
}
