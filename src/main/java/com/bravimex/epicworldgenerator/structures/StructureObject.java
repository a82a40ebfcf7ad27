/*
 * Holds a structure as an array of blocks with offsets, legacy ids and data. It either places the
 * structure into a StructureWorld or previews it as Bukkit block states. generate lazily fills a
 * BlockStore from the native bridge, keyed by a hash of each block's offset. For each block it
 * then computes a world position from the corner, mirrored on the x and z axes when rotation is
 * allowed, filters blocks by blacklist, height, tree rules and root fixing, and asks the store to
 * apply the rest. collectBlockStates builds pending states over stone, dirt or air, and
 * applyBlockStates writes them; the static loadingNearBy and loadedNearBy are shared by every
 * instance.
 */
package com.bravimex.epicworldgenerator.structures;

import com.bravimex.epicworldgenerator.EpicWorldGenerator;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import bravimex.EpicBiomeSettings;
import bravimex.AbstractWorldGenerator;
import bravimex.ErrorLogger;
import bravimex.BlockMaterials;

import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockState;
import org.bukkit.entity.Player;
import org.bukkit.util.Vector;

public final class StructureObject implements Serializable, Structure {

	/**
	 * blocks which make up the structure
	 */
	public SOBlock[] blocks;

	/**
	 * name of structure
	 */
	public String name;

	/**
	 * size of structure.
	 */
	public transient StructureSize size;

	/**
	 * flag to indicate that a structure is being loaded near by the anchor.
	 */
	public static boolean loadingNearBy = false;

	/**
	 * how many unloaded chunks were met while already loading near by.
	 */
	public static int loadedNearBy = 0;

	/**
	 * should this structure apply physics to the world when placing?
	 */
	public transient boolean applyPhysics = true;

	/**
	 * should this structure replace air when placing?
	 */
	public transient boolean replaceAir = false;

	private static final long serialVersionUID = -905274143366977303L;

	/**
	 * Created by initBlockStore on the first generate; indices come from SOBlock.computeIndex, so
	 * storeBlock and applyBlock use the same key for a block.
	 */
	private BlockStore blockStore;

	private void initBlockStore() {
		blockStore = EpicWorldGenerator.getNativeBridge().getStructure();

		for (SOBlock block : blocks) {
			blockStore.storeBlock(block.id, block.data, block.computeIndex());
		}
	}

	@Override
	public void generate(final StructureSettings settings, final AbstractWorldGenerator worldGenerator, final StructureWorld world, final Random random, int cornerX, int cornerY, int cornerZ) {

		if (blockStore == null) {
			initBlockStore();
		}

		// One of four mirror variants per call; random is drawn even when rotation is off, so the
		// random sequence advances the same either way.
		int variation = random.nextInt(4);

		ArrayList<Integer[]> toLoadChunks = new ArrayList<>();
		ArrayList<String> queued = new ArrayList<>();
		HashMap<Object, Integer> deco = new HashMap<>();

		for (final SOBlock block : blocks) {
			if (settings.getBlacklistedDecoBlocks().contains(block.id)) {
				continue;
			}

			int blockX;
			int blockZ;

			if (!settings.isAllowRotation()) {
				// Without rotation both offsets are subtracted, the same layout as variation 2.
				blockX = cornerX - block.x;
				blockZ = cornerZ - block.z;
			} else {
				// E.g. corner x 100, z 200 and offset x 3, z -1: variation 0 gives (103, 199), 1
				// gives (103, 201), 2 gives (97, 201), 3 gives (97, 199).
				if (variation == 0) {
					blockX = cornerX + block.x;
					blockZ = cornerZ + block.z;
				} else if (variation == 1) {
					blockX = cornerX + block.x;
					blockZ = cornerZ - block.z;
				} else if (variation == 2) {
					blockX = cornerX - block.x;
					blockZ = cornerZ - block.z;
				} else {
					blockX = cornerX - block.x;
					blockZ = cornerZ + block.z;
				}
			}

			// Offsets count downward: anchor offset 0, cornerY 64, block.y 2 gives y 62.
			int blockY = settings.getAnchorYOffset() +  cornerY - block.y;

			int chunkX = (blockX >> 4);
			int chunkZ = (blockZ >> 4);

			// Blocks above y 255 are dropped, and for TREES so are legacy id 3 with data 2 and id
			// 85.
			if ((blockY > 255) || (settings.getType() == GenerationType.TREES && ((block.id == 3 && block.data == 2) || block.id == 85))) {
				continue;
			}

			// wasLoaded marks the iteration that set loadingNearBy, so only that iteration clears
			// it again, while others only count in loadedNearBy.
			boolean wasLoaded = false;
			if (!world.isChunkLoaded(chunkX, chunkZ)) {
				if (!loadingNearBy) {
					loadingNearBy = true;
					wasLoaded = true;
				} else {
					loadedNearBy++;
				}

				// A failed load is only logged; the block is still placed.
				if (!world.isRegionReady(chunkX, chunkZ, true)) {
					new ErrorLogger("Could not load chunk at " + chunkX + " " + chunkZ, new Exception());
				}

			}

			// Only blocks below the corner are checked: AIR, DEAD_BUSH or WATER directly beneath
			// with a supporting block two below skips the block.
			if (settings.isFixFlyingRoots() && blockY < cornerY) {
				Material below = world.getBlock(blockX, blockY - 1, blockZ);

				if ((below == Material.AIR || below == Material.DEAD_BUSH || below == Material.WATER) && BlockMaterials.isSupportingBlock(world.getBlock(blockX, blockY - 2, blockZ))) {
					if (wasLoaded) {
						loadingNearBy = false;
						loadedNearBy = 0;
					}
					continue;
				}
			}

			// Legacy id 0 is placed only when the settings apply air.
			if (settings.isApplyAir() || block.id != 0) {
				blockStore.applyBlock(world, block.computeIndex(), blockX, blockY, blockZ);
				if (block.meta != null) {
				}
			}

			if (wasLoaded) {
				loadingNearBy = false;
				loadedNearBy = 0;
			}

			final String chunkName = (chunkX) + ":" + (chunkZ);

			// Each chunk touched is recorded once; queued holds the "x:z" names used for the
			// duplicate check.
			if (!queued.contains(chunkName)) {
				queued.add(chunkName);
				toLoadChunks.add(new Integer[]{chunkX, chunkZ});
			}

			if (settings.getType() == GenerationType.DECO) {

				int id;

				// For DECO, blocks whose id has a decoration value are recorded by position.
				if ((id = getDecorationValue(block.id)) != -1) {
					deco.put(new Object() {
						public int x = blockX;
						public int y = blockY;
						public int z = blockZ;
					}, id);
				}
			}

			if (settings.getType() == GenerationType.DECO && block.id != 54 && block.id == 146) {
			}
		}
	}

	/**
	 * Maps legacy ids to fixed values, -1 for any other: 50 gives 14, 10, 11 and 89 give 15, 76
	 * gives 7.
	 */
	public int getDecorationValue(int id) {
		switch (id) {
			case 50:
				return 14;
			case 10:
			case 11:
			case 89:
				return 15;
			case 76:
				return 7;
		}

		return -1;
	}

	public void populate(AbstractWorldGenerator generator, EpicBiomeSettings data, World world, Random rand, int cornerX, int cornerY, int cornerZ, boolean lessLeaves) {
	}

	public void clear() {
	}

	public void populateForPlayer(AbstractWorldGenerator generator, EpicBiomeSettings data, World world, Random rand, int cornerX, int cornerY, int cornerZ, boolean lessLeaves, Player p) {
	}

	public List<BlockState> previewBlockStates(AbstractWorldGenerator generator, EpicBiomeSettings biomeSettings, World world, Random random, int blockX, int blockY, int blockZ, boolean decorationsOnly) {
		return new ArrayList<>();
	}

	public List<BlockState> collectBlockStates(World world, Random random, int blockX, int blockY, int blockZ, boolean decorationsOnly) {
		ArrayList<BlockState> states = new ArrayList<>();
		int variation = random.nextInt(4);

		for (SOBlock block : blocks) {
			// With decorationsOnly, id 85 and id 3 with data 2 are skipped; id 3 with other data
			// is kept; without it every block passes.
			if (!(!decorationsOnly || decorationsOnly && block.id != 3 && block.id != 85 || block.id == 3 && block.data != 2)) {
				continue;
			}

			int x;
			int z;
			// The mirror variant applies only to decorationsOnly; the full layout subtracts both
			// offsets, matching writeTileEntityData.
			if (!decorationsOnly) {
				x = blockX - block.x;
				z = blockZ - block.z;
			} else {
				if (variation == 0) {
					x = blockX + block.x;
					z = blockZ + block.z;
				} else if (variation == 1) {
					x = blockX + block.x;
					z = blockZ - block.z;
				} else if (variation == 2) {
					x = blockX - block.x;
					z = blockZ - block.z;
				} else {
					x = blockX - block.x;
					z = blockZ + block.z;
				}
			}

			Block existing = world.getBlockAt(x, blockY - block.y, z);

			// Only stone, dirt or air positions are replaced.
			if (existing.getType() != Material.STONE && existing.getType() != Material.DIRT && existing.getType() != Material.AIR) {
				continue;
			}

			// setType changes only this snapshot; the world changes when applyBlockStates writes
			// it.
			BlockState blockState = existing.getState();
			blockState.setType(block.getMaterial());
			states.add(blockState);
		}

		return states;
	}

	public static void applyBlockStates(List<BlockState> states, Random rand) {
		for (BlockState state : states) {
			Block block = state.getLocation().getBlock();
			block.setType(state.getType());

			// Leaves are also passed to the bridge's setNonDecayingBlock with the state's raw
			// data.
			if (BlockMaterials.isLeaves(state.getType())) {
				EpicWorldGenerator.getNativeBridge().setNonDecayingBlock(block.getWorld(), state.getType(), state.getRawData(), block.getX(), block.getY(), block.getZ());
			}

		}
	}

	/**
	 * Writes each block's stored tile-entity data at the position collectBlockStates places it without rotation.
	 */
	public void writeTileEntityData(World world, int blockX, int blockY, int blockZ) {
		for (SOBlock block : blocks) {
			if (block.meta != null) {
				EpicWorldGenerator.getNativeBridge().writeTileEntityData(world, blockX - block.x, blockY - block.y, blockZ - block.z, block.meta);
			}
		}
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public String getName() {
		return name;
	}

	/**
	 * Fills the structure from world blocks, each with its offset: legacy id and data, and tile-entity data in meta.
	 */
	public void setBlockVectors(HashMap<Block, Vector> blocks) {
		// Array order follows HashMap iteration, which is undefined.
		this.blocks = new SOBlock[blocks.size()];
		int i = 0;
		for (Map.Entry<Block, Vector> entry : blocks.entrySet()) {
			Block block = entry.getKey();
			SOBlock soBlock = new SOBlock(entry.getValue().getBlockX(), entry.getValue().getBlockY(), entry.getValue().getBlockZ(), BlockMaterials.getLegacyId(block.getType()), BlockMaterials.getLegacyData(block.getType()));
			soBlock.meta = EpicWorldGenerator.getNativeBridge().readTileEntityData(block);
			this.blocks[i++] = soBlock;
		}
	}

	/**
	 * Resolves every block's material and index once, when the structure is registered.
	 */
	public void prepare() {
		// Material and index are transient, so after deserialization they stay unset until this
		// runs or getMaterial is called.
		for (SOBlock block : blocks) {
			block.getMaterial();
		}
	}

	/**
	 * One block's offset from the corner, its legacy id and data, cached material and index, and
	 * tile-entity data in meta.
	 */
	final class SOBlock implements Serializable {

		private static final long serialVersionUID = 2610063934261982315L;

		public final int x;
		public final int y;
		public final int z;
		public final int id;
		public final int data;

		public transient Material material;
		public transient int index;

		public String meta = null;

		public SOBlock(int x, int y, int z, int id, int data) {
			this.x = x;
			this.y = y;
			this.z = z;
			this.id = id;
			this.data = data;
		}

		public int computeIndex() {
			// The index is the hash of the "x:y:z" string, e.g. offset (1, 2, 3) hashes "1:2:3",
			// and it is cached before being returned.
			return (index = ((x + ":" + y + ":" + z).hashCode()));
		}

		public Material getMaterial() {
			if (material == null) {
				// Data is narrowed to a byte, so values 0 to 127 pass unchanged.
				material = BlockMaterials.fromLegacyId(id, (byte) data);

				index = ((x + ":" + y + ":" + z).hashCode());
			}

			return material;
		}
	}

}
