/*
 * Chunk data that also writes each block into a wrapped vanilla proto chunk, so the plugin's
 * generation fills the server chunk directly. Each setBlock first records the block through the
 * base class. Then, when the material maps to a vanilla block, it sets that block's default state
 * at the same position. The overload with block data first copies horizontal facing and snow
 * layers onto that state. BiomeChunkGenerator.paint reads the proto chunk back through
 * getProtoChunk.
 */
package com.bravimex.epicworldgenerator.nativeAPI.implementations.v1_13_R2.generator;

import com.bravimex.epicworldgenerator.nativeAPI.ChunkData;

import net.minecraft.server.v1_13_R2.Block;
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

public final class ProtoChunkBlockWriter extends ChunkData {

    private final ProtoChunk protoChunk;

    public ProtoChunkBlockWriter(ProtoChunk protoChunk) {
        this.protoChunk = protoChunk;
    }

    @Override
    public void setBlock(int x, int y, int z, Material material) {

        super.setBlock(x, y, z, material);

        // A material with no vanilla block is kept only in the base class data and never reaches
        // the proto chunk.
        final Block block = CraftMagicNumbers.getBlock(material);
        if (block != null) {
            this.protoChunk.setType(new BlockPosition(x, y, z), block.getBlockData(), false);
        }
    }

    @Override
    public void setBlock(int x, int y, int z, Material material, BlockData blockData) {

        super.setBlock(x, y, z, material, blockData);

        final Block block = CraftMagicNumbers.getBlock(material);
        if (block != null) {
            this.protoChunk.setType(new BlockPosition(x, y, z), applyBlockData(block.getBlockData(), blockData), false);
        }
    }

    /**
     * Copies only horizontal facing, on blocks that have it, and snow layers onto the block's
     * default state. Other block data properties are dropped.
     */
    private IBlockData applyBlockData(final IBlockData iBlockData, final BlockData blockData) {

        IBlockData state = iBlockData;

        // Facing is applied only when the state has the horizontal FACING property. A Directional
        // facing UP or DOWN is still set, and it becomes NORTH.
        if (blockData instanceof Directional && iBlockData.getStateMap().containsKey(BlockFacingHorizontal.FACING)) {
            final Directional directional = (Directional) blockData;
            state = iBlockData.set(BlockFacingHorizontal.FACING, toEnumDirection(directional.getFacing()));
        }

        // Layers are set on the state, which may already carry the facing applied above.
        if (blockData instanceof Snow) {
            final Snow snow = (Snow) blockData;
            state = state.set(BlockSnow.LAYERS, snow.getLayers());
        }


        return state;
    }

    private EnumDirection toEnumDirection(final BlockFace blockFace) {
        // Only the four horizontal faces map directly. Any other face, such as UP or NORTH_EAST,
        // becomes NORTH.
        switch (blockFace) {
            case WEST:
                return EnumDirection.WEST;
            case EAST:
                return EnumDirection.EAST;
            case SOUTH:
                return EnumDirection.SOUTH;
            case NORTH:
            default:
                return EnumDirection.NORTH;
        }
    }

    /**
     * Protected, so it can be reached from this package, as BiomeChunkGenerator.paint does.
     */
    protected ProtoChunk getProtoChunk() {
        return this.protoChunk;
    }
}
