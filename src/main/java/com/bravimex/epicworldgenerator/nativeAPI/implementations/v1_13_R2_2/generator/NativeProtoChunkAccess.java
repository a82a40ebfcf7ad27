/*
 * Sends every block write both to the base ChunkData and to a native ProtoChunk, so code written
 * against ChunkData fills a chunk the server's generator can continue with. Bukkit materials
 * become the native block's default state, and when BlockData is given, horizontal facing and snow
 * layers are carried over. A material with no native block reaches only the base storage.
 */
package com.bravimex.epicworldgenerator.nativeAPI.implementations.v1_13_R2_2.generator;

import com.bravimex.epicworldgenerator.nativeAPI.ChunkData;

import net.minecraft.server.v1_13_R2.BlockFacingHorizontal;
import net.minecraft.server.v1_13_R2.BlockPosition;
import net.minecraft.server.v1_13_R2.BlockSnow;
import net.minecraft.server.v1_13_R2.EnumDirection;
import net.minecraft.server.v1_13_R2.IBlockData;
import net.minecraft.server.v1_13_R2.ProtoChunk;

import org.bukkit.Material;
import org.bukkit.block.BlockFace;
import org.bukkit.block.data.BlockData;
import org.bukkit.block.data.Directional;
import org.bukkit.block.data.type.Snow;
import org.bukkit.craftbukkit.v1_13_R2.util.CraftMagicNumbers;

public final class NativeProtoChunkAccess extends ChunkData {
   private final ProtoChunk protoChunk;

   public NativeProtoChunkAccess(ProtoChunk protoChunk) {
      this.protoChunk = protoChunk;
   }

   @Override
   public void setBlock(int x, int y, int z, Material bukkitMat) {
      // The base class is written first, so its copy is updated even when the material has no
      // native block.
      super.setBlock(x, y, z, bukkitMat);
      // getBlock is checked for null so a material with no native block skips the ProtoChunk write
      // instead of throwing.
      if(CraftMagicNumbers.getBlock(bukkitMat) != null) {
         this.protoChunk.setType(new BlockPosition(x, y, z), CraftMagicNumbers.getBlock(bukkitMat).getBlockData(), false);
      }

   }

   @Override
   public void setBlock(int x, int y, int z, Material bukkitMat, BlockData blockData) {
      super.setBlock(x, y, z, bukkitMat, blockData);
      if(CraftMagicNumbers.getBlock(bukkitMat) != null) {
         IBlockData nativeBlockData = CraftMagicNumbers.getBlock(bukkitMat).getBlockData();
         // The state starts from the block's defaults and only the supported properties are
         // overridden.
         nativeBlockData = this.applyState(nativeBlockData, blockData);
         this.protoChunk.setType(new BlockPosition(x, y, z), nativeBlockData, false);
      }

   }

   /**
    * Only horizontal facing, on blocks that have it, and snow layers are copied from the Bukkit
    * state. Other properties keep the block's defaults.
    */
   private IBlockData applyState(IBlockData nativeBlockData, BlockData blockData) {
      // Facing is applied only when the native block has the horizontal FACING property, because
      // setting a property the block lacks is not allowed.
      if(blockData instanceof Directional && nativeBlockData.getStateMap().containsKey(BlockFacingHorizontal.FACING)) {
         Directional directional = (Directional)blockData;
         nativeBlockData = nativeBlockData.set(BlockFacingHorizontal.FACING, this.toDirection(directional.getFacing()));
      }

      if(blockData instanceof Snow) {
         Snow snow = (Snow)blockData;
         // The layer count is copied unchanged, so 3 layers in the Bukkit data give LAYERS = 3.
         nativeBlockData = nativeBlockData.set(BlockSnow.LAYERS, snow.getLayers());
      }

      return nativeBlockData;
   }

   private EnumDirection toDirection(BlockFace face) {
      // Every face other than EAST, SOUTH and WEST maps to NORTH, including NORTH itself and also
      // UP, DOWN and the diagonal faces.
      switch(face) {
         case EAST:
            return EnumDirection.EAST;
         case SOUTH:
            return EnumDirection.SOUTH;
         case WEST:
            return EnumDirection.WEST;
         default:
            return EnumDirection.NORTH;
      }
   }

   /**
    * Same-package code such as NativeBiomeGenerator.paint uses this to run native generation steps
    * directly on the backing chunk.
    */
   protected ProtoChunk getProtoChunk() {
      return this.protoChunk;
   }
}
