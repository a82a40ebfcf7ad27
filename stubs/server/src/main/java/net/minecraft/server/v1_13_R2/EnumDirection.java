// Stand-in for the Minecraft 1.13.2 server (net.minecraft.server): the six block faces.
package net.minecraft.server.v1_13_R2;

public enum EnumDirection {
    NORTH, SOUTH, WEST, EAST
}
