// Stand-in for the Minecraft 1.13.2 server (net.minecraft.server): the village pieces (only the wood kinds are used).
package net.minecraft.server.v1_13_R2;

public class WorldGenVillagePieces {
    public enum Material {
        OAK, SANDSTONE, ACACIA, SPRUCE
    }
}
