// Stand-in for the Minecraft 1.13.2 server (net.minecraft.server): the structure start classes by id, for loading saved structures.
package net.minecraft.server.v1_13_R2;

import java.util.HashMap;
import java.util.Map;

public class WorldGenFactory {
    private static final Map<String, Class<? extends StructureStart>> b = new HashMap<>();
    private static final Map<Class<? extends StructureStart>, String> c = new HashMap<>();
}
