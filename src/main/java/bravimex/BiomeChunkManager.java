package bravimex;

import java.util.List;
import java.util.Random;

import net.minecraft.server.v1_11_R1.BiomeBase;
import net.minecraft.server.v1_11_R1.BlockPosition;
import net.minecraft.server.v1_11_R1.IntCache;
import net.minecraft.server.v1_11_R1.WorldChunkManager;

import org.bukkit.block.Biome;
import org.bukkit.craftbukkit.v1_11_R1.block.CraftBlock;

/**
 * Supplies biomes to the server from a ChunkBiomeGenerator, converting each Bukkit Biome to the
 * server's BiomeBase.
 */
public final class BiomeChunkManager extends WorldChunkManager {

    /**
     * Biome Generator for the world
     */
    private final ChunkBiomeGenerator biomeSource;

    /**
     * Settings of the {@link ChunkGenerator}
     */
    public ChunkGeneratorHandle chunkSettings;

    /**
     * World provider of the {@link ChunkGenerator}
     */
    private final AbstractWorldGenerator worldProvider;

    /**
     * @param worldProvider The world provider of the {@link ChunkGenerator}.
     * @param biomeSource The biome source (generator) of the {@link ChunkBiomeGenerator}.
     */
    public BiomeChunkManager(AbstractWorldGenerator worldProvider, ChunkBiomeGenerator biomeSource) {
        this.worldProvider = worldProvider;
        this.biomeSource = biomeSource;
    }

    /**
     * @inheritDoc
     */
	@SuppressWarnings("Duplicates")
    public BiomeBase[] getBiomes(BiomeBase[] biomeBases, int bix, int biy, int width, int height) {
        // An array at least width * height long is reused and only its first width * height
        // entries are written, so getServerBiomes must return no more biomes than that.
        if (biomeBases == null || biomeBases.length < width * height) {
            biomeBases = new BiomeBase[width * height];
        }

        Biome[] biomes = getBiomeSource().getServerBiomes(bix, biy, width, height);

        for (int bzY = 0; bzY < biomes.length; bzY++) {
            biomeBases[bzY] = CraftBlock.biomeToBiomeBase(biomes[bzY]);
        }

        return biomeBases;
    }

    /**
     * @inheritDoc
     */
	@SuppressWarnings("Duplicates")
    public boolean a(int i, int j, int k, List<BiomeBase> list) {
        IntCache.a();
        // Block coordinates to the quarter-resolution grid, as in the method below: i = 100, k = 20
        // gives minX = 20, maxX = 30, width 11.
        int minX = i - k >> 2;
        int minZ = j - k >> 2;
        int maxX = i + k >> 2;
        int maxZ = j + k >> 2;
        int width = maxX - minX + 1;
        int height = maxZ - minZ + 1;
        Biome[] biomes = getBiomeSource().getServerBiomes(minX, minZ, width, height);

        for (int i1 = 0; i1 < width * height; i1++) {
            BiomeBase biomeBase = CraftBlock.biomeToBiomeBase(biomes[i1]);
            // Every cell must match; the first biome not in the list ends the check.
            if (!list.contains(biomeBase)) {
                return false;
            }
        }

        return true;
    }

    /**
     * @inheritDoc
     */
    @Override
	@SuppressWarnings("Duplicates")
    public BiomeBase[] a(BiomeBase[] biomeBases, int bix, int biy, int width, int height, boolean cached) {
        if (biomeBases == null || biomeBases.length < width * height) {
            biomeBases = new BiomeBase[width * height];
        }

        if (cached && width == 16 && height == 16 && (bix & 15) == 0 && (biy & 15) == 0) {
            // Chunk-aligned 16x16 request: let the parent handle its cache
            super.a(biomeBases, bix, biy, width, height, cached);
        }

        Biome[] biomes = getBiomeSource().getServerBiomes(bix, biy, width, height);

        for (int bzY = 0; bzY < biomes.length; bzY++) {
            biomeBases[bzY] = CraftBlock.biomeToBiomeBase(biomes[bzY]);
        }

        return biomeBases;
    }

    /**
     * @inheritDoc
     */
	@SuppressWarnings("Duplicates")
    public BlockPosition a(int i, int j, int k, List<BiomeBase> list, Random random) {
        IntCache.a();
        // Here the shift applies to the whole sum: i = 100, k = 20 gives minX = 20, maxX = 30,
        // width 11.
        int minX = i - k >> 2;
        int minZ = j - k >> 2;
        int maxX = i + k >> 2;
        int maxZ = j + k >> 2;
        int width = maxX - minX + 1;
        int height = maxZ - minZ + 1;
        BiomeBase[] biomes = this.getBiomes(null, minX, minZ, width, height);
        BlockPosition blockPos = null;
        int matches = 0;

        for (int i1 = 0; i1 < width * height; i1++) {
            // Grid index to position: the cell's x is (minX + i1 % width) shifted left by 2, so
            // minX = 20 maps to 80.
            int blockX = minX + i1 % width << 2;
            int blockZ = minZ + i1 / width << 2;
            BiomeBase biome = biomes[i1];

            // Reservoir sampling: each matching position has an equal chance to be chosen
            if (list.contains(biome) && (blockPos == null || random.nextInt(matches + 1) == 0)) {
                blockPos = new BlockPosition(blockX, 0, blockZ);
                matches++;
            }
        }

        // Null when no cell in the area has a biome from the list.
        return blockPos;
    }

    /**
     * @return Returns the world provider of the {@link ChunkGenerator}.
     */
    public AbstractWorldGenerator getWorldProvider() {
        return worldProvider;
    }

    /**
     * @return Returns the biome source (generator) of the {@link ChunkGenerator}.
     */
    public ChunkBiomeGenerator getBiomeSource() {
        return biomeSource;
    }

    /**
     * @return Returns the {@link ChunkGenerator}s settings.
     */
    public ChunkGeneratorHandle getChunkSettings() {
        return chunkSettings;
    }

}
