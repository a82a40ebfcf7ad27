/*
 * Wraps one vanilla biome so the custom generator can take terrain height, air pockets, surface
 * painting and decorations from the server's own overworld generator. The constructor resolves the
 * Bukkit biome to a vanilla BiomeBase, falling back to plains, and builds a ChunkProviderGenerate
 * whose WorldChunkManagerHell is configured with that biome, for the world named in the settings.
 * getHeight creates and caches a proto chunk per 16x16 chunk and returns its WORLD_SURFACE height.
 * populate only reads that cache, so getHeight must have run for a chunk before populate can copy
 * anything from it. paint keeps the noise array of the last chunk it handled.
 */
package com.bravimex.epicworldgenerator.nativeAPI.implementations.v1_13_R2.generator;

import com.bravimex.epicworldgenerator.nativeAPI.ChunkData;
import com.bravimex.epicworldgenerator.structures.StructureWorld;

import java.util.Arrays;
import java.util.HashMap;

import bravimex.Biome2;
import bravimex.BiomeDataGenerator;
import bravimex.BiomeRandom;
import bravimex.ChunkPrimer;
import bravimex.ErrorLogger;

import net.minecraft.server.v1_13_R2.BiomeBase;
import net.minecraft.server.v1_13_R2.BiomeLayoutFixedConfiguration;
import net.minecraft.server.v1_13_R2.Biomes;
import net.minecraft.server.v1_13_R2.BlockPosition;
import net.minecraft.server.v1_13_R2.ChunkCoordIntPair;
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

public final class BiomeChunkGenerator extends BiomeDataGenerator {

    /**
     * Proto chunks keyed "chunkX:chunkZ". getHeight fills this cache and populate only reads it.
     * It is cleared all at once when it grows past 50 entries.
     */
    private final HashMap<String, ProtoChunk> chunkCache = new HashMap<>();

    private final ChunkProviderGenerate chunkGenerator;
    private BiomeBase biome;
    private final Biome2 settings;
    /**
     * One entry per column of a 16x16 chunk (256), all set to the resolved biome in the
     * constructor.
     */
    private final BiomeBase[] biomeArray = new BiomeBase[256];

    private final WorldServer worldServer;

    /**
     * Corner key "cornerX:cornerZ" of the chunk whose noise paint fetched last; noiseCache holds
     * that array.
     */
    private String lastChunkKey;
    private double[] noiseCache;

    public BiomeChunkGenerator(Biome2 settings, Biome nativeBiome) {

        this.settings = settings;

        try {
            this.biome = CraftBlock.biomeToBiomeBase(nativeBiome);

            if(this.biome == null) {

                // The failure is logged and the layout's default biome, plains, is used instead.
                new ErrorLogger("Failed to find any native biomes for '" + nativeBiome + "'", new Exception("Failed to find any native biomes for '" + nativeBiome + "'"));
                this.biome = Biomes.PLAINS;
            }

            // Only reached when the lookup did not throw, so every column shares the resolved
            // biome or plains.
            Arrays.fill(biomeArray, biome);

        } catch(Exception exception){exception.printStackTrace();}

        // The world named in the settings must already be loaded, and the cast needs a CraftBukkit
        // server.
        this.worldServer = ((CraftWorld) Bukkit.getWorld(this.settings.getEwgWorld().getWorldName())).getHandle();

        this.chunkGenerator = new ChunkProviderGenerate(worldServer,
                new WorldChunkManagerHell(new BiomeLayoutFixedConfiguration().a(biome)),
                new GeneratorSettingsOverworld());
    }

    @Override
    public float getHeight(ChunkPrimer chunkPrimer, BiomeRandom biomeRandom, int x, int z, float amp, float size, float rough) {

        try {
            // x and z are block coordinates. The arithmetic shift floors toward negative infinity,
            // so x = 37 gives chunk 2 and x = -1 gives chunk -1.
            final int chunkX = x >> 4;
            final int chunkZ = z >> 4;

            final String key = chunkX + ":" + chunkZ;
            final ProtoChunk protoChunk;


            // On a miss, a fresh proto chunk is handed to the vanilla generator before it is
            // cached, so later calls for the same chunk reuse it.
            if(!chunkCache.containsKey(key)) {

                protoChunk = new ProtoChunk(chunkX, chunkZ, null);
                this.chunkGenerator.a(chunkX, chunkZ, protoChunk);

                // The cache is emptied when a new chunk arrives while it holds more than 50, so it
                // never exceeds 51 entries. populate then finds no entry for the dropped chunks
                // and leaves them unchanged.
                if(chunkCache.size() > 50) {
                    chunkCache.clear();
                }

                chunkCache.put(key, protoChunk);

            } else {
                protoChunk = this.chunkCache.get(key);
            }

            // The proto chunk is queried with the absolute block x and z passed in.
            return protoChunk.a(HeightMap.Type.WORLD_SURFACE, x, z);

        } catch(Exception exception) {

            new ErrorLogger("Failed to generate native biome: " + this.settings.getName() + " : Native data: " + this.biome +
                    " : World server: " + this.worldServer, exception);
        }

        // After any failure is logged, 60 is returned as the height.
        return 60;
    }

    @Override
    public void populate(ChunkData chunkData, BiomeRandom biomeRandom, ChunkPrimer chunkPrimer, final int x, final int z, final int localX, final int localZ, final int fHeight) {

        // Acts only on chunks that getHeight has already cached. Any other chunk data is left as
        // it is.
        final String key = (x >> 4) + ":" + (z >> 4);

        if(chunkCache.containsKey(key)) {
            final ProtoChunk chunk = this.chunkCache.get(key);

            // The bound is the lower of fHeight and the proto chunk's WORLD_SURFACE value at this
            // local column. For example, fHeight 70 with a vanilla value of 64 checks y = 0 to 63,
            // and every block that is air in the vanilla chunk is set to air here.
            for(int y = 0, min = Math.min(fHeight, chunk.a(HeightMap.Type.WORLD_SURFACE, localX, localZ)); y < min; ++y) {
                if(chunk.getType(new BlockPosition(localX, y, localZ)).getMaterial() == Material.AIR) {

                    chunkData.setBlock(localX, y, localZ, org.bukkit.Material.AIR);

                }
            }
        }

    }

    @Override
    public void paint(int chunkX, int chunkZ, ChunkData chunkData, int x, int z) {

        final SeededRandom random = new SeededRandom();
        random.a(chunkX, chunkZ);

        // chunkData must be a ProtoChunkBlockWriter. Any other ChunkData fails this cast.
        final ProtoChunk protoChunk = ((ProtoChunkBlockWriter) chunkData).getProtoChunk();

        final ChunkCoordIntPair chunkCoordIntPair = protoChunk.getPos();
        final double[] noise;

        final int cornerX = chunkCoordIntPair.d();
        final int cornerZ = chunkCoordIntPair.e();

        // Noise is fetched once per chunk and reused while calls stay in the same chunk. A call
        // for another chunk replaces the single cached array.
        if((cornerX + ":" + cornerZ).equals(this.lastChunkKey)) {
            noise = this.noiseCache;
        } else {
            this.lastChunkKey = cornerX + ":" + cornerZ;
            noise = this.noiseCache = this.chunkGenerator.a(chunkCoordIntPair.x, chunkCoordIntPair.z);
        }

        // The noise array is indexed z * 16 + x, so x and z are local offsets from 0 to 15. For
        // example, x = 3 and z = 2 read index 35, while the world position is the chunk corner
        // plus those offsets.
        biome.a(random, protoChunk, cornerX + x, cornerZ + z,
                protoChunk.a(HeightMap.Type.WORLD_SURFACE_WG, x, z) + 1,
                noise[z * 16 + x], chunkGenerator.getSettings().r(),
                chunkGenerator.getSettings().s(), settings.getEwgWorld().getSettings().getSeaLevel(), settings.getEwgWorld().getWorld().getSeed());
    }

    @Override
    public void generateStructures(StructureWorld structureWorld, int x, int z) {

        // structureWorld must be a RegionWorldAccess. Its region access is passed to the vanilla
        // generator's addDecorations.
        final RegionLimitedWorldAccess worldAccess = ((RegionWorldAccess) structureWorld).getAccess();
        this.chunkGenerator.addDecorations(worldAccess);

    }
}
