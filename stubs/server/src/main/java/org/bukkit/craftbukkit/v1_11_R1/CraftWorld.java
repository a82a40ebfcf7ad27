// Stand-in for CraftBukkit 1.11 (org.bukkit.craftbukkit.v1_11_R1): only what the v1_11_R1 bridge calls; never run.
package org.bukkit.craftbukkit.v1_11_R1;

import net.minecraft.server.v1_11_R1.TileEntity;
import net.minecraft.server.v1_11_R1.WorldServer;

public abstract class CraftWorld implements org.bukkit.World {
    public WorldServer getHandle() { return null; }
    public TileEntity getTileEntityAt(int x, int y, int z) { return null; }
}
