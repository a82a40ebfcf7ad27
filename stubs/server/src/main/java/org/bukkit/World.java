// Stand-in for the Bukkit API (server host): a world: its blocks, biomes, chunks and settings.
package org.bukkit;

import java.io.File;

import org.bukkit.block.Biome;
import org.bukkit.block.Block;
import org.bukkit.generator.ChunkGenerator;

/**
 * Its Environment has NORMAL and NETHER only; Bukkit's also has THE_END.
 */
public interface World {
    String getName();

    long getSeed();

    File getWorldFolder();

    Environment getEnvironment();

    WorldType getWorldType();

    WorldBorder getWorldBorder();

    ChunkGenerator getGenerator();

    Block getBlockAt(int x, int y, int z);

    Block getBlockAt(Location location);

    int getHighestBlockYAt(int x, int z);

    Biome getBiome(int x, int z);

    Chunk getChunkAt(int x, int z);

    boolean isChunkGenerated(int x, int z);

    boolean loadChunk(int x, int z, boolean generate);

    int getMaxHeight();

    Chunk[] getLoadedChunks();

    boolean regenerateChunk(int x, int z);

    enum Environment {
        NORMAL, NETHER
    }
}
