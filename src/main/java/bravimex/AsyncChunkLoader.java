package bravimex;

import com.bravimex.epicworldgenerator.EpicWorldGenerator;

import org.bukkit.ChatColor;
import org.bukkit.World;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * Walks chunk coordinates in square rings around the origin and generates a batch of chunks on
 * each run, then reports the batch size to the listener.
 */
public final  class AsyncChunkLoader extends BukkitRunnable  {

	 private int spiralX = 0;		// Spiral coordinate count up.
	 private int spiralZ = 0;		// Spiral coordinate count up.
	 private int ring = 0;		// Spiral ring count.
	 private int loadedChunks; 			// Loaded chunks.
	 private int direction = 0;		// Last direction.
	 private final int maxRing;		// Maximum ring count.	
	 private ChunkGeneratorHandle generator;
	 private final ChunkLoadListener caller;	// Calling class.
	 private boolean running = false;// Has the task started.
	 private int chunkCount;	// Chunks to load per run.
	 
	 /**
	  * Continues from prev's ring, direction, count and generator, but spiralX and spiralZ start
	  * again at 0; call resetSpiral to restore the position.
	  */
	 public AsyncChunkLoader(ChunkLoadListener listener, World world, AsyncChunkLoader prev) {
		if (prev != null) {
			ring = prev.ring;	// Ring count.
			loadedChunks = prev.loadedChunks;	// Loaded chunks.
			direction = prev.direction;		// Last direction.
			generator = prev.generator;	// ChunkGenerator.
		}
		caller = listener;		// Set stored caller.
		maxRing = EpicWorldGenerator.getNativeBridge().getWorldBorderSize(world);
		final AbstractWorldGenerator ewgWorld = EwgWorldRegistry.getGenerator(world);
		// A generator taken from prev is reused. If creation throws, the loader cannot be built.
		if (generator == null) {
			try {
				generator = EpicWorldGenerator.getNativeBridge().getChunkGenerator(ewgWorld);
			} catch (final Exception e) {
				throw new IllegalStateException("Failed to create the chunk generator", e);
			}
		}
	}

	/**
	 * Handles the loading of the chunks for the world.
	 * @see BukkitRunnable#run
	 */
	@Override
	public void run() {
		// Set before the batch and never cleared here, so isRunning stays true after the first
		// run.
		running = true; // Task is running.
		// chunkCount is 0 until setChunkCount is called, so an unset loader generates nothing but
		// still calls back.
		for (int i = 0; i < chunkCount; i++) {
			loadNextChunk();
		}
		// '&' is the alternate colour-code character passed to translateAlternateColorCodes.
		String format = EpicWorldGenerator.getPrefix() + "&7Finished loading "  + chunkCount + " chunks async";
		final String color = ChatColor.translateAlternateColorCodes('&', format);
		EpicWorldGenerator.debug(color);
		caller.onChunksLoaded(chunkCount); // Call back.
	}

	/**
	 * <b>Resets the values of the loading sprial.</b>
	 * <p/>
	 *
	 * Done so your chunk generation continues from your reset.
	 */
	public void resetSpiral(final int ring, final int dir, final int loaded, int x, int z) {
		spiralX = x;
		spiralZ = z;
		this.ring = ring;
		direction = dir;
		for (int i = 0; i < loaded; i++) {
			// Increment x / z.
			if (spiralX < this.ring && direction <= 1) {
				spiralX++;
				direction = 1;
			} else if (spiralZ < this.ring && direction <= 2) {
				spiralZ++;
				direction = 2;
			} else if (spiralX > (this.ring * -1) && direction <= 3) {
				spiralX--;
				direction = 3;
			} else if (spiralZ > (this.ring * -1) && direction <= 4) {
				spiralZ--;
				direction = 4;
			} else {

				this.ring++;
				spiralX = this.ring * -1;
				spiralZ = this.ring * -1;
				direction = 0;
			}
		}
	}

	/**
	 * <b>Checks if the task has started.</b>
	 * @return true once run has started.
	 */
	public boolean isRunning() {
		return running;
	}

	/**
	 * <b>Setter to chunk load count.</b>
	 * @param count The amount to set.
	 */
	public void setChunkCount(final int count) {
		chunkCount = count;
	}

	/**
	 * <b>Getter to chunk load count.</b>
	 * @return amount of chunks loaded.
	 */
	public int getLoadedChunks() {
		return loadedChunks;
	}

	/**
	 * <b>Setter to chunk load count.</b>
	 * @param loaded The amount to set.
	 */
	public void setLoadedChunks(final int loaded) {
		loadedChunks = loaded;
	}

	/**
	 * <b>Loads next chunk in the spiral.</b>
	 * 
	 */
	public void loadNextChunk() {
		// Counts calls, not chunks: each call generates the current chunk plus four more, and
		// offset 0 repeats the current one.
		loadedChunks ++;
		// Generate the chunk at the current position.
		generator.generateChunk(spiralX, spiralZ);
		// Increment x / z.
		if (spiralX < ring && direction <= 1) {
			// Offsets -1 to 2 cover a strip of four chunks across the direction of travel.
			for (int i = -1; i < 3; i++) {
				generator.generateChunk(spiralX, spiralZ - i);
			}
			spiralX++;
			direction = 1;
		} else if (spiralZ < ring && direction <= 2) {
			for (int i = -1; i < 3; i++) {
				generator.generateChunk(spiralX + i, spiralZ);
			}
			spiralZ++;
			direction = 2;
		} else if (spiralX > (ring * -1) && direction <= 3) {
			for (int i = -1; i < 3; i++) {
				generator.generateChunk(spiralX, spiralZ + i);
			}
			spiralX--;
			direction = 3;
		} else if (spiralZ > (ring * -1) && direction <= 4) {
			for (int i = -1; i < 3; i++) {
				generator.generateChunk(spiralX - i, spiralZ);
			}
			spiralZ--;
			direction = 4;
		} else {

			ring++;
			if (loadedChunks >= (long) (maxRing >> 4) * (maxRing >> 4)) {
				return;
			}
			for (int i = -1; i < 3; i++) {
				generator.generateChunk(spiralX - i, spiralZ - i);
			}
			spiralX = ring * -1;
			spiralZ = ring * -1;
			direction = 0;
		}
	}
}
