package com.bravimex.epicworldgenerator.nativeAPI.implementations.v1_13_R2_2.generator;

import com.bravimex.epicworldgenerator.structures.BlockStore;
import com.bravimex.epicworldgenerator.structures.StructureWorld;

import java.util.HashMap;

import bravimex.BlockMaterials;

import net.minecraft.server.v1_13_R2.IBlockData;

import org.bukkit.craftbukkit.v1_13_R2.util.CraftMagicNumbers;

/**
 * Maps a layer number to one prepared block state. Registering the same layer again replaces its
 * state.
 */
public final class BlockStateLayer extends BlockStore {
   private final HashMap<Integer, IBlockData> blockStates = new HashMap<>();
   private final HashMap<Integer, Integer> legacyData = new HashMap<>();

   @Override
   public void storeBlock(int blockId, int blockData, int layer) {
      this.blockStates.put(layer, this.toBlockData(blockId, blockData));
      this.legacyData.put(layer, blockData);
   }

   @Override
   public void applyBlock(StructureWorld world, int layer, int x, int y, int z) {
      // The world passed in must be a NativeBlockAccess, or the cast throws ClassCastException. It makes
      // leaves persistent, sets vine faces and keeps blocks outside its region for later.
      IBlockData blockData = this.blockStates.get(layer);
      ((NativeBlockAccess)world).setBlockWithFlags(x, y, z, CraftMagicNumbers.getMaterial(blockData.getBlock()), false, this.legacyData.get(layer));
   }

   private IBlockData toBlockData(int blockId, int blockData) {
      return CraftMagicNumbers.getBlock(BlockMaterials.fromLegacyId(blockId, blockData)).getBlockData();
   }
}
