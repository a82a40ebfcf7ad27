/*
 * Lets a custom biome take its terrain from the server's own overworld generator, set up so that
 * every biome query returns one native biome. getHeight generates the base terrain of the column's
 * chunk into a ProtoChunk, caches it under "chunkX:chunkZ" and returns its surface height.
 * populate reads that cached chunk and copies its air blocks into the target, so it acts only
 * after getHeight has cached the same chunk. paint runs the native surface builder on the target
 * ProtoChunk, and generateStructures runs the native decoration pass on a region. The chunk cache,
 * the biome array and the chunk generator are instance state shared by every call.
 */
package com.bravimex.epicworldgenerator.nativeAPI.implementations.v1_13_R2_2.generator;

import com.bravimex.epicworldgenerator.nativeAPI.ChunkData;
import com.bravimex.epicworldgenerator.structures.StructureWorld;

import java.util.Arrays;
import java.util.HashMap;

import bravimex.ErrorLogger;
import bravimex.ChunkPrimer;
import bravimex.BiomeDataGenerator;
import bravimex.BiomeRandom;
import bravimex.Biome2;

import net.minecraft.server.v1_13_R2.BiomeBase;
import net.minecraft.server.v1_13_R2.BiomeLayoutFixedConfiguration;
import net.minecraft.server.v1_13_R2.Biomes;
import net.minecraft.server.v1_13_R2.BlockPosition;
import net.minecraft.server.v1_13_R2.ChunkProviderGenerate;
import net.minecraft.server.v1_13_R2.GeneratorSettingsOverworld;
import net.minecraft.server.v1_13_R2.HeightMap;
import net.minecraft.server.v1_13_R2.Material;
import net.minecraft.server.v1_13_R2.ProtoChunk;
import net.minecraft.server.v1_13_R2.RegionLimitedWorldAccess;
import net.minecraft.server.v1_13_R2.SeededRandom;
import net.minecraft.server.v1_13_R2.WorldChunkManagerHell;
import net.minecraft.server.v1_13_R2.WorldServer;

import org.bukkit.Bukkit;
import org.bukkit.block.Biome;
import org.bukkit.craftbukkit.v1_13_R2.CraftWorld;
import org.bukkit.craftbukkit.v1_13_R2.block.CraftBlock;

public final class NativeBiomeGenerator extends BiomeDataGenerator {
    /**
     * Filled by getHeight and read by populate. Keys are chunk coordinates, so chunk (2,-3) is
     * stored under "2:-3".
     */
    private final HashMap<String, ProtoChunk> chunkCache = new HashMap<>();
    private final ChunkProviderGenerate chunkGenerator;
    private BiomeBase nativeBiome;
    private final Biome2 biome;
    /**
     * One entry for each of the 256 columns of a chunk, all set to the same native biome. The
     * array is handed to the surface builder in paint.
     */
    private final BiomeBase[] biomes = new BiomeBase[256];
    private final WorldServer worldServer;

    public NativeBiomeGenerator(Biome2 biome, Biome bukkitBiome) {
        this.biome = biome;

        try {
            this.nativeBiome = CraftBlock.biomeToBiomeBase(bukkitBiome);
            // A missing native biome is logged and the layout's default biome, plains, is used instead.
            if(this.nativeBiome == null) {
                new ErrorLogger("Failed to find any native biomes for '" + bukkitBiome + "'", new Exception("Failed to find any native biomes for '" + bukkitBiome + "'"));
                this.nativeBiome = Biomes.PLAINS;
            }
            Arrays.fill(this.biomes, this.nativeBiome);
        } catch (Exception exc) {
            exc.printStackTrace();
        }

        // The fixed layout makes the chunk generator see nativeBiome everywhere, so its terrain
        // shape is that of a world made only of this biome.
        WorldChunkManagerHell worldChunkManager = new WorldChunkManagerHell((new BiomeLayoutFixedConfiguration()).a(this.nativeBiome));
        // The world named in the settings must already be loaded, because the result of getWorld
        // is cast and dereferenced at once.
        this.worldServer = ((CraftWorld) Bukkit.getWorld(biome.getEwgWorld().getWorldName())).getHandle();
        this.chunkGenerator = new ChunkProviderGenerate(this.worldServer, worldChunkManager, new GeneratorSettingsOverworld());
    }

    @Override
    public float getHeight(ChunkPrimer chunk, BiomeRandom biomeRandom, int x, int z, float factor, float offset, float weight) {
        try {
            // Shifting right by 4 floor-divides by 16, so negative coordinates land in the right
            // chunk: block 17 gives chunk 1 and block -1 gives chunk -1.
            int chunkX = x >> 4;
            int chunkZ = z >> 4;
            String cacheKey = chunkX + ":" + chunkZ;
            ProtoChunk nmsChunk;
            if(!this.chunkCache.containsKey(cacheKey)) {
                ProtoChunk protoChunk = new ProtoChunk(chunkX, chunkZ, null);
                // Generates the chunk's base terrain into the new ProtoChunk, which has no world
                // attached.
                this.chunkGenerator.a(chunkX, chunkZ, protoChunk);
                // The cache is cleared all at once when it holds more than 50 chunks, and the new
                // chunk is inserted afterwards. It therefore never holds more than 51 entries, and
                // it holds 1 entry right after a clear.
                if(this.chunkCache.size() > 50) {
                    this.chunkCache.clear();
                }

                this.chunkCache.put(cacheKey, protoChunk);
                nmsChunk = protoChunk;
            } else {
                nmsChunk = this.chunkCache.get(cacheKey);
            }

            return nmsChunk.a(HeightMap.Type.WORLD_SURFACE, x, z);
        } catch (Exception exc) {
            new ErrorLogger("Failed to generate native biome: " + biome.getName() + " : Native data: " + nativeBiome + " : World server: " + worldServer, exc);
            // Any failure is logged and the column gets a fixed fallback height.
            return 60f;
        }
    }

    @Override
    public void populate(ChunkData chunk, BiomeRandom biomeRandom, ChunkPrimer chunkPrimer, int x, int z, int blockX, int blockZ, int maxHeight) {
        // The cache key comes from x and z, while blockX and blockZ address the column inside the
        // chunk. If getHeight never cached this chunk, or a clear has since dropped it, nothing is
        // copied.
        String cacheKey = (x >> 4) + ":" + (z >> 4);
        if(this.chunkCache.containsKey(cacheKey)) {
            ProtoChunk protoChunk = this.chunkCache.get(cacheKey);
            int maxY = Math.min(maxHeight, protoChunk.a(HeightMap.Type.WORLD_SURFACE, blockX, blockZ));

            // The scan runs from y = 0 up to the lower of maxHeight and the native surface height.
            // Each position that is air in the native chunk is set to air in the target. Solid
            // native blocks leave the target unchanged, so only the native air pockets are cut
            // out.
            for(int y = 0; y < maxY; ++y) {
                if(protoChunk.getType(new BlockPosition(blockX, y, blockZ)).getMaterial() == Material.AIR) {
                    chunk.setBlock(blockX, y, blockZ, org.bukkit.Material.AIR);
                }
            }
        }

    }

    @Override
    public void paint(int x, int z, ChunkData data, int blockX, int blockZ) {
        // SeededRandom.a(int, int) seeds from the two coordinates alone, so a given chunk always
        // gets the same surface randomness.
        SeededRandom seededRandom = new SeededRandom();
        seededRandom.a(x, z);
        // The surface builder needs the backing ProtoChunk, so data must be a
        // NativeProtoChunkAccess. Any other ChunkData throws ClassCastException.
        NativeProtoChunkAccess chunkAccess = (NativeProtoChunkAccess)data;
        // The surface is built with the uniform biome array and the sea level set in this world's
        // settings.
        this.chunkGenerator.a(chunkAccess.getProtoChunk(), this.biomes, seededRandom, this.biome.getEwgWorld().getSettings().getSeaLevel());
    }

    @Override
    public void generateStructures(StructureWorld structureWorld, int x, int z) {
        // structureWorld must be a NativeBlockAccess. Its region is handed to the native
        // decoration pass, which places the features of the single native biome.
        RegionLimitedWorldAccess regionLimitedWorldAccess = ((NativeBlockAccess)structureWorld).getAccess();
        this.chunkGenerator.addDecorations(regionLimitedWorldAccess);
    }
}
