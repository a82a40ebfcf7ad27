// Stand-in for the Minecraft 1.11 server (net.minecraft.server.v1_11_R1): only what the v1_11_R1 bridge calls; never run.
package net.minecraft.server.v1_11_R1;

import java.util.Map;

public class WorldGenFactory {
    private static Map<String, Class<? extends StructureStart>> b;
    private static Map<Class<? extends StructureStart>, String> c;
}
