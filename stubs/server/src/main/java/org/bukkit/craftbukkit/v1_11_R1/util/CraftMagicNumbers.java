// Stand-in for CraftBukkit 1.11 (org.bukkit.craftbukkit.v1_11_R1): only what the v1_11_R1 bridge calls; never run.
package org.bukkit.craftbukkit.v1_11_R1.util;

import net.minecraft.server.v1_11_R1.Block;

public class CraftMagicNumbers {
    public static Block getBlock(org.bukkit.Material material) { return null; }
}
