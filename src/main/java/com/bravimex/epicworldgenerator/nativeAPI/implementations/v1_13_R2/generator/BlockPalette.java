/*
 * Converts legacy block id and data pairs into block states for this server version and places
 * them through a RegionWorldAccess. storeBlock resolves each pair once and caches the state under
 * its palette index. applyBlock later looks the state up by index and writes it at a world
 * position, so indices must be filled before a structure is applied.
 */
package com.bravimex.epicworldgenerator.nativeAPI.implementations.v1_13_R2.generator;

import com.bravimex.epicworldgenerator.structures.BlockStore;
import com.bravimex.epicworldgenerator.structures.StructureWorld;

import java.util.HashMap;

import bravimex.BlockMaterials;

import net.minecraft.server.v1_13_R2.BlockLeaves;
import net.minecraft.server.v1_13_R2.BlockStateBoolean;
import net.minecraft.server.v1_13_R2.BlockVine;
import net.minecraft.server.v1_13_R2.IBlockData;

import org.bukkit.Material;
import org.bukkit.craftbukkit.v1_13_R2.util.CraftMagicNumbers;

public final class BlockPalette extends BlockStore {

    /**
     * Maps each palette index to its resolved block state; storeBlock writes it and applyBlock
     * reads it.
     */
    private final HashMap<Integer, IBlockData> blockData = new HashMap<>();

    @Override
    public void storeBlock(int blockID, int blockData, int index) {
        // The key is the palette index. Registering the same index again replaces the earlier
        // state.
        this.blockData.put(index, createBlockData(blockID, blockData));
    }

    @Override
    public void applyBlock(StructureWorld world, int index, int x, int y, int z) {
        // The cast assumes every world passed here is a RegionWorldAccess, and any other
        // StructureWorld throws ClassCastException.
        final RegionWorldAccess regionWorldAccess = (RegionWorldAccess) world;
        // An index never registered through storeBlock yields null, and that null is handed on
        // to the world.
        final IBlockData data = blockData.get(index);
        regionWorldAccess.setBlockData(x, y, z, data);
    }

    private IBlockData createBlockData(int id, int blockData) {
        IBlockData data = CraftMagicNumbers.getBlock(BlockMaterials.fromLegacyId(id, blockData)).getBlockData();

        final Material material = BlockMaterials.fromLegacyId(id, blockData);
        // Leaf states are set to persistent with distance 7 whatever the legacy data value is.
        if (BlockMaterials.isLeaves(material)) {
            data = data.set(BlockLeaves.PERSISTENT, true).set(BlockLeaves.DISTANCE, 7);
        } else if (material == Material.VINE) {
            final BlockStateBoolean blockStateValue;
            // Vine data picks one face: 1 sets south, 2 west and 8 east. Every other value, such
            // as 4 or a combination like 3, sets north.
            if(blockData == 1) {
                blockStateValue = BlockVine.SOUTH;
            } else if(blockData == 2) {
                blockStateValue = BlockVine.WEST;
            } else if(blockData == 8) {
                blockStateValue = BlockVine.EAST;
            } else {
                blockStateValue = BlockVine.NORTH;
            }
            data = data.set(blockStateValue, true);
        }

        return data;
    }
}
