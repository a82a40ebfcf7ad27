// Stand-in for the Minecraft 1.13.2 server (net.minecraft.server): the kinds of spawned creatures.
package net.minecraft.server.v1_13_R2;

public enum EnumCreatureType {
    MONSTER, CREATURE
}
