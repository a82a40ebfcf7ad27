// Stand-in for the Minecraft 1.13.2 server (net.minecraft.server): mineshafts.
package net.minecraft.server.v1_13_R2;

public class WorldGenMineshaft extends StructureGenerator<WorldGenMineshaftConfiguration> {
    public enum Type {
        NORMAL
    }
}
