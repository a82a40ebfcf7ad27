/*
 * Declares the server-version-specific operations the world generator needs. These include placing
 * blocks and leaves, replacing a world's chunk generator, biome lookups, reading and writing
 * tile-entity data as strings, loading and registering structures, and JSON conversion. Concrete
 * subclasses implement them for one server version. The two concrete methods build on
 * getBiomeGenerator and the Bukkit World API, and decodeString is a static helper with the same
 * shape as ChunkData's.
 */
package com.bravimex.epicworldgenerator.nativeAPI;

import com.bravimex.epicworldgenerator.structures.BlockStore;

import java.io.BufferedReader;
import java.util.HashMap;

import bravimex.AbstractWorldGenerator;
import bravimex.Biome2;
import bravimex.BiomeDataGenerator;
import bravimex.ChunkBiomeGenerator;
import bravimex.ChunkGeneratorHandle;
import bravimex.ConfigItem;
import bravimex.WorldGenSettings;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Biome;
import org.bukkit.block.Block;

public abstract class NativeBridge
{
    public abstract void setDecayableLeaves(World world, Material type, byte data, int x, int y, int z);
    public abstract void setNonDecayingBlock(World world, Material type, byte data, int x, int y, int z);
    public abstract void setBlock(World world, int x, int y, int z, Material type, boolean update);
    public abstract void injectChunkGenerator(AbstractWorldGenerator generator, World world);
    public abstract ChunkData createBlockCollection();
    public abstract Biome2 getBiomeData(World world, int x, int z);
    @Deprecated
	public abstract int getBiomeId(Biome biome);
    public abstract int getWorldBorderSize(World world);
    public abstract ChunkBiomeGenerator getBiomeGenerator(World world);
    @Deprecated
	public abstract HashMap<ConfigItem, Double> readWeightMap(BufferedReader reader);
    public abstract BlockStore getStructure();
    public abstract BiomeDataGenerator createBiomeData(Biome2 data, Biome biome);
    public abstract WorldGenSettings loadStructure(String name, World world);
    @Deprecated
	public abstract void removeTileEntity(World world, int x, int y, int z, int chunkRadius);
    public abstract String readTileEntityData(Block tileEntityState);
    public abstract void writeTileEntityData(World world, int x, int y, int z, String data);
    public abstract ChunkGeneratorHandle getChunkGenerator(AbstractWorldGenerator generator);
    public abstract Biome getBiomeByName(String name);

    @Deprecated
    public abstract Biome getBiomeById(int id);
    public abstract boolean isIslandCraftWorld(World world);
    
    /** Return a serialized JSON string. */
    public abstract String toJson(Object obj);
    
    /** Returns a deserialized JSON object. */
    public abstract <T> T fromJson(String json, Class<T> exampleClass);
    
    /** Returns a deserialized JSON object. */
    public abstract <T> T fromJsonReader(BufferedReader reader, Class<T> exampleClass);

    @SuppressWarnings("deprecation")
    public Location getLocation(String collectionKey, World world, int chunkX, int chunkZ, int rotation){
        return getBiomeGenerator(world).getLocation(world, collectionKey, chunkX, chunkZ, rotation);
    }

    /**
     * Uses only the Bukkit API, so subclasses need not override it.
     */
    public Material getBlockType(World world, int x, int y, int z){
        return world.getBlockAt(x, y, z).getType();
    }

    public abstract void registerStructureStarts();

    /**
     * Like ChunkData.decodeString but with its own key values. The last character uses xor0, the
     * one before it xor2, alternating down to index 0.
     */
    public static String decodeString(String c){
        int l = c.length();
        char[] r = new char[l];

        int xor3 = 1 << 3 ^ 1;
        int xor2 = 3 ^ 5;
        int xor0 = 4 << 4 ^ 4 << 1;

        // Characters are decoded from the end, alternating between the two keys
        for (int i = l - 1; i >= 0; i--){
            r[i] = (char) ((char)c.charAt(i) ^ xor0);

            if (--i < 0) { break; }
            r[i] = (char) ((char)c.charAt(i) ^ xor2);
        }

        return new String(r);
    }
}
