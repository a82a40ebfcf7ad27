// Stand-in for CraftBukkit 1.13.2 (server host): maps Bukkit materials to server blocks and back (by name), and block states to legacy data values.
package org.bukkit.craftbukkit.v1_13_R2.util;

import net.minecraft.server.v1_13_R2.Block;
import net.minecraft.server.v1_13_R2.BlockFacingHorizontal;
import net.minecraft.server.v1_13_R2.BlockLeaves;
import net.minecraft.server.v1_13_R2.BlockSnow;
import net.minecraft.server.v1_13_R2.BlockVine;
import net.minecraft.server.v1_13_R2.Blocks;
import net.minecraft.server.v1_13_R2.EnumDirection;
import net.minecraft.server.v1_13_R2.IBlockData;
import net.minecraft.server.v1_13_R2.MinecraftKey;

import org.bukkit.Material;

public final class CraftMagicNumbers {
    private CraftMagicNumbers() {
    }

    // The block of a material, null for items and legacy materials.
    public static Block getBlock(Material material) {
        return material == null || !material.isBlock() || material.isLegacy() ? null : Blocks.REGISTRY.get(new MinecraftKey(material.name().toLowerCase()));
    }

    public static Material getMaterial(Block block) {
        return block == null ? Material.AIR : Material.getMaterial(block.getKey().getKey().toUpperCase());
    }

    // The pre-1.13 data value of a state, for the states that had one.
    public static byte toLegacyData(IBlockData data) {
        Block block = data.getBlock();
        if (block instanceof BlockLeaves) {
            return (byte) (data.get(BlockLeaves.PERSISTENT) ? 4 : 0);
        } else if (block instanceof BlockVine) {
            return (byte) ((data.get(BlockVine.SOUTH) ? 1 : 0) | (data.get(BlockVine.WEST) ? 2 : 0) | (data.get(BlockVine.NORTH) ? 4 : 0) | (data.get(BlockVine.EAST) ? 8 : 0));
        } else if (block instanceof BlockSnow) {
            return (byte) (data.get(BlockSnow.LAYERS) - 1);
        } else if (block instanceof BlockFacingHorizontal) {
            EnumDirection facing = data.get(BlockFacingHorizontal.FACING);
            return (byte) (facing == EnumDirection.NORTH ? 2 : facing == EnumDirection.SOUTH ? 3 : facing == EnumDirection.WEST ? 4 : 5);
        }
        return 0;
    }
}
