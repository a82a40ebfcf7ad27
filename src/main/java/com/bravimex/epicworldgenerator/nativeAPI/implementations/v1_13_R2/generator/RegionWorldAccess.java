package com.bravimex.epicworldgenerator.nativeAPI.implementations.v1_13_R2.generator;

import com.bravimex.epicworldgenerator.structures.StructureWorld;

import java.util.ArrayList;
import java.util.HashMap;

import bravimex.BlockMaterials;
import bravimex.Reflect;

import net.minecraft.server.v1_13_R2.BlockPosition;
import net.minecraft.server.v1_13_R2.Chunk;
import net.minecraft.server.v1_13_R2.HeightMap;
import net.minecraft.server.v1_13_R2.IBlockData;
import net.minecraft.server.v1_13_R2.ProtoChunk;
import net.minecraft.server.v1_13_R2.RegionLimitedWorldAccess;

import org.bukkit.Material;
import org.bukkit.craftbukkit.v1_13_R2.util.CraftMagicNumbers;

/**
 * StructureWorld over a region-limited generation access. Blocks outside the access go either to
 * an already generated chunk or to the shared pending map.
 */
public final class RegionWorldAccess extends StructureWorld {

    private final RegionLimitedWorldAccess regionLimitedWorldAccess;
    /**
     * Pending blocks keyed by "chunkX:chunkZ". For example, block x=35, z=-1 is stored under
     * "2:-1".
     */
    protected HashMap<String, ArrayList<BlockEntry>> blocks;

    protected RegionWorldAccess(RegionLimitedWorldAccess regionLimitedWorldAccess, HashMap<String, ArrayList<BlockEntry>> blocks) {
        this.regionLimitedWorldAccess = regionLimitedWorldAccess;
        this.blocks = blocks;

        Reflect reflectedAccess = Reflect.of(regionLimitedWorldAccess);

        // Loop over all loaded protochunks and apply the delayed blocks.
        for(ProtoChunk protoChunk : reflectedAccess.get("b", ProtoChunk[].class)) {
            // This key must be built exactly like the one in setBlockData, or queued blocks are
            // never found. They are taken out of the map, so each is placed once.
            final ArrayList<BlockEntry> blockEntries = this.blocks.remove(protoChunk.getPos().x + ":" + protoChunk.getPos().z);
            if (blockEntries == null) {
                continue;
            }
            for (BlockEntry entry : blockEntries) {
                this.setBlockData(entry.x, entry.y, entry.z, entry.getData());
            }
        }
    }

    @Override
    public boolean isChunkLoaded(int i, int i1) {
        // Reports every chunk as loaded; setBlockData decides per block where the block actually
        // goes.
        return true;
    }

    @Override
    public boolean isRegionReady(int i, int i1, boolean b) {
        return true;
    }

    @Override
    public void setBlock(int i, int i1, int i2, Material material, boolean b) {
        setBlockWithFlags(i, i1, i2, material, b, 0);
    }

    @Override
    public void setBlockWithFlags(int i, int i1, int i2, Material material, boolean b, int i3) {
    }

    /**
     * The order matters: the region access is tried first, then a chunk that already exists in the
     * world, and only then is the block queued. x >> 4 floors, so x=-1 falls in chunk -1, not 0.
     */
    protected void setBlockData(int x, int y, int z, IBlockData data) {
        if (regionLimitedWorldAccess.a(x >> 4, z >> 4)) {
            // The protochunk is loaded, so simply place the block.
            regionLimitedWorldAccess.setTypeAndData(new BlockPosition(x, y, z), data, 0);
        } else if (regionLimitedWorldAccess.getMinecraftWorld().getWorld().isChunkGenerated(x >> 4, z >> 4)) {
            // The chunk is already generated, so place the block in the real world.

            Chunk nmsChunk = regionLimitedWorldAccess.getMinecraftWorld().getChunkAt(x >> 4, z >> 4);
            // The false flag writes into the existing chunk without applying physics.
            nmsChunk.setType(new BlockPosition(x, y, z), data, false);
        } else {
            // The chunk isn't generated, so mark the (World) coordinates for later.
            blocks.computeIfAbsent((x >> 4) + ":" + (z >> 4), k -> new ArrayList<>()).add(new BlockEntry(x, y , z, data));
        }
    }

    @Override
    public Material getBlock(int i, int i1, int i2) {
        // Outside the region access this reports AIR, even when a real block exists there.
        return regionLimitedWorldAccess.a(i >> 4, i2 >> 4)
                ? CraftMagicNumbers.getMaterial(this.regionLimitedWorldAccess.getType(new BlockPosition(i,i1,i2)).getBlock())
                : Material.AIR;
    }

    @Override
    public void clearBlock(int i, int i1, int i2) {
    }

    @Override
    public int getHeight(int i, int i1) {
        return this.regionLimitedWorldAccess.a(HeightMap.Type.MOTION_BLOCKING, i, i1);
    }

    @Override
    public void fillRegion(int x, int y, int z, int id, int blockData, boolean applyPhysics) {
        // id and blockData are a legacy block id and data value, e.g. 5 with data 2 is birch planks.
        final IBlockData data = CraftMagicNumbers.getBlock(BlockMaterials.fromLegacyId(id, blockData)).getBlockData();
        this.regionLimitedWorldAccess.setTypeAndData(new BlockPosition(x, y, z), data, 0);
    }

    @Override
    public void placeBlock(int i, int i1, int i2, Material material, boolean b) {
        setBlockWithFlags(i, i1, i2, material, b, 0);
    }

    public RegionLimitedWorldAccess getAccess() {
        return this.regionLimitedWorldAccess;
    }

    /**
     * A delayed block in world coordinates, waiting for its chunk to appear in a later region
     * access.
     */
    static final class BlockEntry {
        final int x;
        final int y;
        final int z;
        IBlockData data;

        BlockEntry(int x, int y, int z, IBlockData data) {
            this.x = x;
            this.y = y;
            this.z = z;
            this.data = data;
        }

        IBlockData getData() {
            return data;
        }
    }
}
