// Stand-in for the Minecraft 1.13.2 server (net.minecraft.server): a world's dimension kind; c is the slot other plugins (IslandCraft) fill with their biome source.
package net.minecraft.server.v1_13_R2;

public class WorldProvider {
    private Object c;
}
