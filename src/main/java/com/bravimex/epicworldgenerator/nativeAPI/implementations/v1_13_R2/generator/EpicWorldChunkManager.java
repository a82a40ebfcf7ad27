/*
 * Answers the server's biome queries from a ChunkBiomeGenerator. Every lookup goes through
 * nativeBiome, which picks the plugin's Biome2 for a block column and converts its first native
 * biome to a BiomeBase. The array methods fill row-major arrays (index = row * width + column),
 * getBiomes at quarter resolution and the five-argument a per block. The radius methods turn block
 * ranges into quarter cells and reuse getBiomes.
 */
package com.bravimex.epicworldgenerator.nativeAPI.implementations.v1_13_R2.generator;

import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

import javax.annotation.Nullable;

import bravimex.Biome2;
import bravimex.ChunkBiomeGenerator;
import bravimex.NativeBiomeEntry;

import net.minecraft.server.v1_13_R2.BiomeBase;
import net.minecraft.server.v1_13_R2.BlockPosition;
import net.minecraft.server.v1_13_R2.IBlockData;
import net.minecraft.server.v1_13_R2.StructureGenerator;
import net.minecraft.server.v1_13_R2.WorldChunkManager;

import org.bukkit.craftbukkit.v1_13_R2.block.CraftBlock;

/**
 * Serves the plugin's biomes to the server (both 1.13 trees), each as the first native biome of
 * its settings. Remembers the last position asked for, which canSpawnStructure reads back.
 */
public class EpicWorldChunkManager extends WorldChunkManager {
    private final ChunkBiomeGenerator biomeGenerator;
    /**
     * Set by every getBiome call and null until the first one; getLastQueriedPosition reads it
     * back.
     */
    @Nullable
    private BlockPosition lastQueriedPosition;

    public EpicWorldChunkManager(ChunkBiomeGenerator biomeGenerator) {
        this.biomeGenerator = biomeGenerator;
    }

    public ChunkBiomeGenerator getBiomeGenerator() {
        return biomeGenerator;
    }

    @Nullable
    public BlockPosition getLastQueriedPosition() {
        return lastQueriedPosition;
    }

    /**
     * Takes the Biome2 at block x, z and then its settings' first native biome entry; get(0)
     * throws IndexOutOfBoundsException on an empty list, and an entry of another type fails the
     * cast.
     */
    private BiomeBase nativeBiome(int x, int z) {
        Biome2 biome = biomeGenerator.getBiome(x, z);
        return CraftBlock.biomeToBiomeBase(((NativeBiomeEntry) biome.getSettings().getNativeBiomes().get(0)).getBiome());
    }

    @Nullable
    @Override
    public BiomeBase getBiome(BlockPosition position, @Nullable BiomeBase fallback) {
        this.lastQueriedPosition = position;
        BiomeBase biome = nativeBiome(position.getX(), position.getZ());
        return biome != null ? biome : fallback;
    }

    // Quarter resolution: one entry per 4 x 4 blocks.
    @Override
    public BiomeBase[] getBiomes(int x, int z, int width, int height) {
        BiomeBase[] biomes = new BiomeBase[width * height];
        for (int i = 0; i < biomes.length; i++) {
            // Shift binds looser than +, so x and z count quarter cells: with x 3, z 0, width 4
            // and i 5, the cell is column 1, row 1, read at block (16, 4).
            biomes[i] = nativeBiome(x + i % width << 2, z + i / width << 2);
        }
        return biomes;
    }

    @Override
    public BiomeBase[] a(int x, int z, int width, int height, boolean cache) {
        BiomeBase[] biomes = new BiomeBase[width * height];
        for (int i = 0; i < biomes.length; i++) {
            // Same row-major fill at block resolution; the cache flag is not used.
            biomes[i] = nativeBiome(x + i % width, z + i / width);
        }
        return biomes;
    }

    @Override
    public Set<BiomeBase> a(int x, int z, int radius) {
        // Minus binds tighter than shift, so block bounds become quarter cells: x 10 and radius 6
        // give minX 1 and width 4 - 1 + 1 = 4. Arithmetic shift rounds negatives down, e.g. -1 >>
        // 2 is -1.
        int minX = x - radius >> 2, minZ = z - radius >> 2;
        int width = (x + radius >> 2) - minX + 1, height = (z + radius >> 2) - minZ + 1;
        Set<BiomeBase> biomes = new HashSet<>();
        for (BiomeBase biome : getBiomes(minX, minZ, width, height)) {
            biomes.add(biome);
        }
        return biomes;
    }

    // A random position of one of the given biomes within the radius, or null.
    @Nullable
    @Override
    public BlockPosition a(int x, int z, int radius, List<BiomeBase> list, Random random) {
        int minX = x - radius >> 2, minZ = z - radius >> 2;
        int width = (x + radius >> 2) - minX + 1, height = (z + radius >> 2) - minZ + 1;
        BiomeBase[] biomes = getBiomes(minX, minZ, width, height);
        BlockPosition position = null;
        int found = 0;
        for (int i = 0; i < biomes.length; i++) {
            // Reservoir sampling: the first match is always taken and the k-th replaces it with
            // probability 1/k, so in the end each matching cell is equally likely.
            if (list.contains(biomes[i]) && (position == null || random.nextInt(found + 1) == 0)) {
                // Converted back to block coordinates at y 0; stays null when no cell matches.
                position = new BlockPosition(minX + i % width << 2, 0, minZ + i / width << 2);
                found++;
            }
        }
        return position;
    }

    // Any structure may occur; canSpawnStructure decides per position.
    @Override
    public boolean a(StructureGenerator<?> structureGenerator) {
        return true;
    }

    @Override
    public Set<IBlockData> b() {
        return this.b;
    }
}
