// Stand-in for CraftBukkit 1.13.2 (server host): a snapshot of a block.
package org.bukkit.craftbukkit.v1_13_R2.block;

import net.minecraft.server.v1_13_R2.IBlockData;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.BlockState;
import org.bukkit.craftbukkit.v1_13_R2.util.CraftMagicNumbers;

/**
 * Changes stay in this snapshot: unlike CraftBukkit's block state, it has no update() that writes
 * them back to the world.
 */
public class CraftBlockState implements BlockState {
    private final CraftBlock block;
    private IBlockData data;

    public CraftBlockState(CraftBlock block) {
        this.block = block;
        this.data = block.getNMS();
    }

    @Override
    public Location getLocation() { return block.getLocation(); }

    @Override
    public Material getType() { return CraftMagicNumbers.getMaterial(data.getBlock()); }

    @Override
    public void setType(Material type) {
        if (type != getType()) {
            if (CraftMagicNumbers.getBlock(type) == null) {
                throw new IllegalArgumentException("Cannot set block state to non-block material " + type);
            }
            data = CraftMagicNumbers.getBlock(type).getBlockData();
        }
    }

    @Override
    public byte getRawData() { return CraftMagicNumbers.toLegacyData(data); }
}
