/*
 * Adapts a region-limited world access to StructureWorld so structures can be written while chunks
 * generate. Writes that pass the access's chunk check go straight to it with a built block state.
 * Writes to already generated chunks go through the native bridge, directly on the main thread or
 * otherwise via a scheduled BlockSetTask. Writes to chunks not yet generated are queued in the
 * shared blocks map under a "chunkX:chunkZ" key. Each new instance replays the queued lists for
 * the proto chunks it holds.
 */
package com.bravimex.epicworldgenerator.nativeAPI.implementations.v1_13_R2_2.generator;

import com.bravimex.epicworldgenerator.EpicWorldGenerator;
import com.bravimex.epicworldgenerator.structures.StructureWorld;

import java.util.ArrayList;
import java.util.HashMap;

import bravimex.Reflect;
import bravimex.BlockMaterials;

import net.minecraft.server.v1_13_R2.BlockLeaves;
import net.minecraft.server.v1_13_R2.BlockPosition;
import net.minecraft.server.v1_13_R2.BlockStateBoolean;
import net.minecraft.server.v1_13_R2.BlockVine;
import net.minecraft.server.v1_13_R2.HeightMap;
import net.minecraft.server.v1_13_R2.IBlockData;
import net.minecraft.server.v1_13_R2.ProtoChunk;
import net.minecraft.server.v1_13_R2.RegionLimitedWorldAccess;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.craftbukkit.v1_13_R2.CraftWorld;
import org.bukkit.craftbukkit.v1_13_R2.util.CraftMagicNumbers;

public final class NativeBlockAccess extends StructureWorld {
	
	private final RegionLimitedWorldAccess regionLimitedWorldAccess;
	
	/**
	 * Deferred blocks keyed by chunk coordinates as "x:z", shared across instances:
	 * setBlockWithFlags adds entries and the constructor removes them.
	 */
	protected HashMap<String, ArrayList<NativeEpicChunkProvider2.BlockStorage>> blocks;

	/**
	 * create a block access
	 * 
	 * @param regionLimitedWorldAccess world access
	 */
	protected NativeBlockAccess(RegionLimitedWorldAccess regionLimitedWorldAccess, HashMap<String, ArrayList<NativeEpicChunkProvider2.BlockStorage>> blocks) {
		this.regionLimitedWorldAccess = regionLimitedWorldAccess;
		this.blocks = blocks;
		
		// Reads the access's ProtoChunk array field b by reflection and replays each chunk's
		// queued blocks.
		for (ProtoChunk protoChunk : Reflect.of(regionLimitedWorldAccess).getField("b", ProtoChunk[].class))
		{
			// The key must match the format built in setBlockWithFlags: chunk coordinates joined
			// by ':'. The blocks are taken out of the map, so each is placed once.
			ArrayList<NativeEpicChunkProvider2.BlockStorage> queued = this.blocks.remove(protoChunk.getPos().x + ":"  + protoChunk.getPos().z);
			if (queued != null)
			{
				for (NativeEpicChunkProvider2.BlockStorage entry : queued)
				{
					// Replayed with physics off and the stored data; if the chunk check fails for
					// an entry, it is routed again through the other branches (and possibly
					// re-queued) rather than dropped.
					setBlockWithFlags(entry.x, entry.y, entry.z, entry.getMaterial(), false, entry.data);
				}
			}
		}
	}

	/**
	 * Always true, so StructureObject.generate never enters its chunk-loading branch through this
	 * access.
	 */
	@Override
	public boolean isChunkLoaded(int x, int z) {
		return true;
	}

	/**
	 * Always true, so no chunk loading is ever requested here.
	 */
	@Override
	public boolean isRegionReady(int x, int z, boolean load) {
		return true;
	}

	@Override
	public void setBlock(int x, int y, int z, Material id, boolean applyPhysics) {
		setBlockWithFlags(x, y, z, id, applyPhysics, 0);
	}

	@Override
	public void setBlockWithFlags(int x, int y, int z, Material id, boolean applyPhysics, int data) {
		// Shifting by 4 floor-divides by 16, so negative coordinates work: x = 37 gives chunk 2, x
		// = -1 gives chunk -1.
		if (this.regionLimitedWorldAccess.a(x >> 4, z >> 4))
		{
			IBlockData state;
			
			// Leaves are set persistent with distance 7, the largest distance value.
			if (BlockMaterials.isLeaves(id)) {
				state = CraftMagicNumbers.getBlock(id).getBlockData();
				
				state = state.set(BlockLeaves.PERSISTENT, true);
				state = state.set(BlockLeaves.DISTANCE, 7);
			} else if (id == Material.VINE) {
				// Data picks the vine face: 1 SOUTH, 2 WEST, 4 NORTH, 8 EAST; any other value,
				// including 0 from setBlock, stays NORTH.
				BlockStateBoolean type = BlockVine.NORTH;
				if (data == 1) {
					type = BlockVine.SOUTH;
				} else if (data == 2) {
					type = BlockVine.WEST;
				} else if (data == 4) {
					type = BlockVine.NORTH;
				} else if (data == 8) {
					type = BlockVine.EAST;
				}

				state = CraftMagicNumbers.getBlock(id).getBlockData();
				state = state.set(type, true);
			} else {
				state = CraftMagicNumbers.getBlock(id).getBlockData();
			}
			// The same data value is passed as the flags argument of setTypeAndData.
			this.regionLimitedWorldAccess.setTypeAndData(new BlockPosition(x, y, z), state, data);
		} else {
			// Outside the access, the chunk decides: already generated means write now, otherwise
			// queue for a later access.
			if (this.regionLimitedWorldAccess.getMinecraftWorld().getWorld().isChunkGenerated(x >> 4, z >> 4))
			{
				CraftWorld world = this.regionLimitedWorldAccess.getMinecraftWorld().getWorld();
				
				// Off the main thread, a BlockSetTask is scheduled for the next tick; on both of
				// these paths data is not passed on, only the material and the physics flag.
				if (!Bukkit.isPrimaryThread()) {
					new BlockSetTask(world, x, y, z, id, applyPhysics).runTask(EpicWorldGenerator.getInstance());
				} else {
					EpicWorldGenerator.getNativeBridge().setBlock(world, x, y, z, id, applyPhysics);
				}
			} else {
				// Queued with its data but not the physics flag; replay in a later constructor
				// always uses physics off.
				this.blocks.computeIfAbsent(((x >> 4) + ":" + (z >> 4)), (key) -> new ArrayList<>()).add(new NativeEpicChunkProvider2.BlockStorage(x, y, z, id, data));
			}
		}
	}

	@Override
	public Material getBlock(int x, int y, int z) {
		// Positions that fail the chunk check read as AIR instead of the real block.
		if (this.regionLimitedWorldAccess.a(x >> 4, z >> 4))
		{
			return CraftMagicNumbers.getMaterial(this.regionLimitedWorldAccess.getType(new BlockPosition(x, y, z)).getBlock());
		}
		
		return Material.AIR;
	}

	@Override
	public void clearBlock(int x, int y, int z) {

	}

	@Override
	public int getHeight(int x, int z) {
		// Height comes from the MOTION_BLOCKING height map of the column.
		return this.regionLimitedWorldAccess.a(HeightMap.Type.MOTION_BLOCKING, x, z);
	}

	@Override
	public void fillRegion(int x, int y, int z, int id, int data, boolean applyPhysics) {
		// id and data are a legacy block id and data value, e.g. 5 with data 2 is birch planks.
		// Only the single position x, y, z is set.
		IBlockData state = CraftMagicNumbers.getBlock(BlockMaterials.fromLegacyId(id, data)).getBlockData();
		// Unlike setBlockWithFlags, the write skips the chunk check, uses flags 0, and ignores
		// applyPhysics.
		this.regionLimitedWorldAccess.setTypeAndData(new BlockPosition(x, y, z), state, 0);
	}

	@Override
	public void placeBlock(int x, int y, int z, Material id, boolean applyPhysics) {
		// Same path as setBlock: data 0, so a vine faces NORTH.
		setBlockWithFlags(x, y, z, id, applyPhysics, 0);
	}

	/**
	 * get the internal access
	 * 
	 * @return access
	 */
	public RegionLimitedWorldAccess getAccess() {
		return regionLimitedWorldAccess;
	}

}
