// Stand-in for the Minecraft 1.11 server (net.minecraft.server.v1_11_R1): only what the v1_11_R1 bridge calls; never run.
package net.minecraft.server.v1_11_R1;

public class DefinedStructureManager {
    public DefinedStructure a(MinecraftServer server, MinecraftKey key) { return null; }
}
