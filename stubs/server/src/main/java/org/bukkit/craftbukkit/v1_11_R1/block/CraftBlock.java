// Stand-in for CraftBukkit 1.11 (org.bukkit.craftbukkit.v1_11_R1): only what the v1_11_R1 bridge calls; never run.
package org.bukkit.craftbukkit.v1_11_R1.block;

import net.minecraft.server.v1_11_R1.BiomeBase;
import org.bukkit.block.Biome;

public class CraftBlock {
    public static Biome biomeBaseToBiome(BiomeBase base) { return null; }
    public static BiomeBase biomeToBiomeBase(Biome biome) { return null; }
}
