/*
 * Implements NativeBridge on the 1.11 server internals. Block writes go either into the NMS chunk
 * directly or through setTypeAndData. injectChunkGenerator reflectively takes the world's
 * "chunkProvider" and replaces its "chunkGenerator" with a CustomChunkGenerator, using the biome
 * source chosen by createBiomeProvider. getBiomeGenerator and getBiomeData later cast that
 * generator back, so they only work after the injection. Tile-entity NBT travels as GZIP bytes
 * stored in ISO-8859-1 strings, and one shared Gson instance handles JSON.
 */
package com.bravimex.epicworldgenerator.nativeAPI.implementations.v1_11_R1;

import com.github.hoqhuuep.islandcraft.nms.BiomeGenerator;
import com.github.hoqhuuep.islandcraft.nms.v1_4_R1.CustomWorldChunkManager;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.bravimex.epicworldgenerator.nativeAPI.ChunkData;
import com.bravimex.epicworldgenerator.nativeAPI.NativeBridge;
import com.bravimex.epicworldgenerator.nativeAPI.implementations.v1_13_R2_2.generator.NativeBiomeGenerator;
import com.bravimex.epicworldgenerator.nativeAPI.implementations.v1_13_R2_2.generator.NativeProtoChunkAccess;
import com.bravimex.epicworldgenerator.structures.BlockStore;
import com.bravimex.epicworldgenerator.structures.StructureKind;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import lombok.Lombok;

import bravimex.AbstractWorldGenerator;
import bravimex.Biome2;
import bravimex.BiomeChunkManager;
import bravimex.BiomeDataGenerator;
import bravimex.ChunkBiomeGenerator;
import bravimex.ChunkGeneratorHandle;
import bravimex.ConfigItem;
import bravimex.CustomChunkGenerator;
import bravimex.DefinedStructureAdapter;
import bravimex.FallbackChunkGenerator;
import bravimex.IslandBiomeLayer;
import bravimex.Reflect;
import bravimex.VanillaChunkGenerator;
import bravimex.WorldGenSettings;

import net.minecraft.server.v1_11_R1.BiomeBase;
import net.minecraft.server.v1_11_R1.Block;
import net.minecraft.server.v1_11_R1.BlockLeaves;
import net.minecraft.server.v1_11_R1.BlockPosition;
import net.minecraft.server.v1_11_R1.Chunk;
import net.minecraft.server.v1_11_R1.ChunkProviderServer;
import net.minecraft.server.v1_11_R1.DefinedStructure;
import net.minecraft.server.v1_11_R1.IBlockData;
import net.minecraft.server.v1_11_R1.MinecraftKey;
import net.minecraft.server.v1_11_R1.MinecraftServer;
import net.minecraft.server.v1_11_R1.NBTCompressedStreamTools;
import net.minecraft.server.v1_11_R1.NBTReadLimiter;
import net.minecraft.server.v1_11_R1.NBTTagCompound;
import net.minecraft.server.v1_11_R1.StructureStart;
import net.minecraft.server.v1_11_R1.TileEntity;
import net.minecraft.server.v1_11_R1.WorldGenFactory;
import net.minecraft.server.v1_11_R1.WorldProvider;
import net.minecraft.server.v1_11_R1.WorldServer;

import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Biome;
import org.bukkit.craftbukkit.v1_11_R1.CraftWorld;
import org.bukkit.craftbukkit.v1_11_R1.block.CraftBlock;
import org.bukkit.craftbukkit.v1_11_R1.util.CraftMagicNumbers;

public final class NMSImplementation extends NativeBridge
{
    @Override
    public void setDecayableLeaves(World world, Material type, byte data, int x, int y, int z)
    {
        net.minecraft.server.v1_11_R1.World w = ((CraftWorld) world).getHandle();
        BlockPosition pos = new BlockPosition(x, y, z);
        Block block = CraftMagicNumbers.getBlock(type);
        // Builds the leaves state from the legacy data value with both decay flags true, then
        // writes it through the world with flag 2 rather than straight into the chunk.
        IBlockData s = block.fromLegacyData(data).set(BlockLeaves.CHECK_DECAY, true).set(BlockLeaves.DECAYABLE, true);

        w.setTypeAndData(pos, s, 2);
    }

    @SuppressWarnings("deprecation")
	@Override
    public void setNonDecayingBlock(World world, Material type, byte data, int x, int y, int z) {
        net.minecraft.server.v1_11_R1.World w = ((CraftWorld) world).getHandle();
        Block block = CraftMagicNumbers.getBlock(type);
        // Same state construction with both decay flags false. It is written into the chunk with
        // update false, so no neighbour update follows.
        IBlockData s = block.fromLegacyData(data).set(BlockLeaves.CHECK_DECAY, false).set(BlockLeaves.DECAYABLE, false);

        setBlockState(w, x, y, z, s, false);
    }

    /**
     * AbstractMethodError is an Error, not an Exception, so callers' catch (Exception) blocks do
     * not stop it.
     */
    @Override
    public void setBlock(World world, int x, int y, int z, Material type, boolean update)
    {
        // This server version provides no implementation
        throw new AbstractMethodError();
    }

    @Override
    public BlockStore getStructure()
    {
        // This server version provides no implementation
        throw new AbstractMethodError();
    }

    @SuppressWarnings("all")
    public int getBlockId(World world, int x, int y, int z)
    {
        net.minecraft.server.v1_11_R1.World w = ((CraftWorld) world).getHandle();
        // Chunk coordinates come from x>>4 and z>>4, and local ones from x&15 and z&15; x=-1 gives
        // chunk -1, local 15.
        return Block.getId(w.getChunkAt(x >> 4, z >> 4).a(x & 15, y, z & 15).getBlock());
    }

    @SuppressWarnings("deprecation")
    public void setCombinedBlock(AbstractWorldGenerator generator, World world, int x, int y, int z, int id, int data, boolean update)
    {
        net.minecraft.server.v1_11_R1.World w = ((CraftWorld) world).getHandle();
        Chunk chunk = w.getChunkAt(x >> 4, z >> 4);
        BlockPosition pos = new BlockPosition(x, y, z);
        // The combined id packs the data value above bit 12; for example id 18 with data 4 gives
        // 18 + 16384 = 16402.
        IBlockData state = Block.getByCombinedId(id + (data << 12));

        chunk.a(pos, state);
        // The chunk write alone triggers no neighbour reaction; w.update runs only when update is
        // true.
        if (update) { w.update(pos, state.getBlock(), true); }
    }

    @Override
    public String readTileEntityData(org.bukkit.block.Block tileEntityState)
    {
        // Returns null when there is no tile entity at the block, or when any exception occurs (it
        // is printed). ISO-8859-1 maps each of the 256 byte values to one char, so the GZIP bytes
        // survive the trip through a String back into writeTileEntityData.
        String readString = null;
        try
        {
            CraftWorld craftWorld = (CraftWorld)tileEntityState.getWorld();
            TileEntity tileEntity = craftWorld.getTileEntityAt(tileEntityState.getX(), tileEntityState.getY(), tileEntityState.getZ());
            if (tileEntity == null) { return null; }
            NBTTagCompound compound = tileEntity.d();
            readString = new String(compress(compound), "ISO-8859-1");
        }

        catch (Exception exception) { exception.printStackTrace(); }
        return readString;
    }

    @Override
    public WorldGenSettings loadStructure(String name, World world)
    {
        WorldServer w = ((CraftWorld) world).getHandle();
        MinecraftServer server = w.getMinecraftServer();
        // name is parsed as a MinecraftKey.
        DefinedStructure definedStructure  = (w.y().a(server, new MinecraftKey(name)));

        // The lookup result is wrapped as-is in a DefinedStructureAdapter.
        return new DefinedStructureAdapter(definedStructure);
    }

    @Override
    public void writeTileEntityData(World world, int x, int y, int z, String data)
    {
        try
        {
            CraftWorld craftWorld = (CraftWorld)world;
            // Reverses readTileEntityData: the string turns back into bytes, is gunzipped, and is
            // parsed with a 100000-byte read limit. x, y and z are then overwritten so stored data
            // can be applied at a different position. A missing tile entity returns silently, and
            // exceptions are printed and swallowed.
            NBTTagCompound nbttagcompound = readCompressed(data.getBytes("ISO-8859-1"), new NBTReadLimiter(100000L));
            nbttagcompound.setInt("x", x);
            nbttagcompound.setInt("y", y);
            nbttagcompound.setInt("z", z);
            TileEntity tileEntity = craftWorld.getTileEntityAt(x, y, z);
            if (tileEntity == null) {
                return;
            }
            tileEntity.a(nbttagcompound);
        }

        catch (Exception exception) { exception.printStackTrace(); }
    }

    @Override
    public BiomeDataGenerator createBiomeData(Biome2 data, Biome biome)
    {
        return new NativeBiomeGenerator(data, biome);
    }

    @SuppressWarnings("deprecation")
	@Override
    public void injectChunkGenerator(AbstractWorldGenerator generator, World world)
    {
        WorldServer w = ((CraftWorld) world).getHandle();
        ChunkProviderServer cps;
        try
        {
            // Fields are read and set by name. An exception before the final set is printed, and
            // the world keeps its previous generator.
            Reflect worldReflect = Reflect.onType(w, net.minecraft.server.v1_11_R1.World.class);
            cps = (ChunkProviderServer) worldReflect.get("chunkProvider");
            BiomeChunkManager chunkManager = new BiomeChunkManager(generator, createBiomeProvider(generator));
            Reflect providerReflect = Reflect.onType(cps, ChunkProviderServer.class);
            providerReflect.set("chunkGenerator", new CustomChunkGenerator(generator, world, chunkManager, world.getSeed()));
        }

        catch (Exception e) { e.printStackTrace(); }
    }

    @Override
    public ChunkGeneratorHandle getChunkGenerator(AbstractWorldGenerator generator)
    {
        // Returns null on any failure without printing, including a ClassCastException when the
        // installed generator is not a ChunkGeneratorHandle.
        WorldServer w = ((CraftWorld) generator.getWorld()).getHandle();
        ChunkProviderServer cps;
        try
        {
            Reflect worldReflect = Reflect.onType(w, net.minecraft.server.v1_11_R1.World.class);
            cps = (ChunkProviderServer) worldReflect.get("chunkProvider");
            Reflect providerReflect = Reflect.onType(cps, ChunkProviderServer.class);
            ChunkGeneratorHandle gen = (ChunkGeneratorHandle) providerReflect.get("chunkGenerator");
            return gen;
        }
        catch (Exception e) { return null; }
    }

    @SuppressWarnings("deprecation")
	@Override
    public Biome2 getBiomeData(World world, int x, int z)
    {
        // Dereferences getBiomeGenerator's result, so this throws NullPointerException when that
        // lookup returned null.
        return getBiomeGenerator(world).getBiome(x, z);
    }

    @SuppressWarnings("deprecation")
	@Override
    public ChunkBiomeGenerator getBiomeGenerator(World world)
    {
        WorldServer w = ((CraftWorld) world).getHandle();

        try
        {
            Reflect worldReflect = Reflect.onType(w, net.minecraft.server.v1_11_R1.World.class);
            ChunkProviderServer cps = (ChunkProviderServer) worldReflect.get("chunkProvider");
            // The cast succeeds only after injectChunkGenerator installed a CustomChunkGenerator;
            // otherwise the ClassCastException is printed and null returned.
            return ((CustomChunkGenerator) cps.chunkGenerator).biomeManager.getBiomeSource();
        }

        catch (Exception e) { e.printStackTrace(); }
        return null;
    }

    @SuppressWarnings("deprecation")
	@Override
    public int getBiomeId(Biome biome)
    {
        // The enum name is lowercased to form the registry key, for example PLAINS becomes
        // "plains".
        MinecraftKey key = new MinecraftKey(biome.toString().toLowerCase());
        return BiomeBase.a((BiomeBase) BiomeBase.REGISTRY_ID.get(key));
    }

    @Override
    public ChunkData createBlockCollection()
    {
        return new NativeProtoChunkAccess(null);
    }

    @Override
    public int getWorldBorderSize(World world)
    {
        // The border size is a double and is truncated toward zero by the cast.
        return (int) world.getWorldBorder().getSize();
    }

    /**
     * Complex map key serialization makes Gson write maps with object keys, such as the ConfigItem
     * keys in readWeightMap, as arrays of key/value pairs instead of using toString. Pretty
     * printing makes the output multi-line.
     */
    private static final Gson gson = new GsonBuilder().enableComplexMapKeySerialization().setPrettyPrinting().create();

    @Override
    public String toJson(Object obj)
    {
        return gson.toJson(obj);
    }

    @Override
    public <T> T fromJson(String json, Class<T> exampleClass)
    {
        return gson.fromJson(json, exampleClass);
    }

    @Override
    public <T> T fromJsonReader(BufferedReader reader, Class<T> exampleClass)
    {
        return gson.fromJson(reader, exampleClass);
    }

    @SuppressWarnings("deprecation")
	@Override
    public HashMap<ConfigItem,Double> readWeightMap(BufferedReader reader)
    {
        // The anonymous TypeToken subclass keeps the generic parameters, so Gson builds ConfigItem
        // keys and Double values.
        Type typeOfHashMap = new TypeToken<Map<ConfigItem, Double>>() { }.getType();
        HashMap<ConfigItem,Double> biomeRepresent = gson.fromJson(reader, typeOfHashMap);

        return biomeRepresent;
    }

    @Override
    public void removeTileEntity(World world, int x, int y, int z, int chunkRadius)
    {
        CraftWorld w = (CraftWorld) world;
        w.getHandle().w(new BlockPosition(x, y, z));
    }

    @Override
    public boolean isIslandCraftWorld(World world)
    {
        // True only when getIslandCraftBiomeGenerator found IslandCraft's chunk manager and read
        // its generator.
        if (getIslandCraftBiomeGenerator(world) != null) { return true; }
        return false;
    }

    @SuppressWarnings("deprecation")
	@Override
    public Biome getBiomeByName(String name) { return CraftBlock.biomeBaseToBiome((BiomeBase) BiomeBase.REGISTRY_ID.get(new MinecraftKey(name.toLowerCase()))); }

    @Override
    public Biome getBiomeById(int id) {
        return null; 
    }

    @Override
    public void registerStructureStarts()
    {
        // Each structure is put into both an ID-to-class map and a class-to-ID map, read
        // reflectively from WorldGenFactory. An entry is added only when its key is missing, so
        // repeated calls never overwrite existing ones.
        registerStructure(StructureKind.TEMPLE, TempleStructureStart.class);
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    private void registerStructure(StructureKind k, Class<? extends StructureStart> c)
    {
        Map map;
        Reflect ref = Reflect.onType(null, WorldGenFactory.class);

        if (!(map = (Map) ref.get("b")).containsKey(k.getID())) { map.put(k.getID(), c); }
        if (!(map = (Map) ref.get("c")).containsKey(c)) { map.put(c, k.getID()); }
    }

    private static NBTTagCompound readCompressed(byte[] data, NBTReadLimiter limiter)
    {
        // try-with-resources closes the stream chain. Any Throwable, including checked
        // IOException, is rethrown unchecked via Lombok.sneakyThrow, and writeTileEntityData's
        // catch (Exception) still receives it.
        try (DataInputStream dis = new DataInputStream(new BufferedInputStream(new GZIPInputStream(new ByteArrayInputStream(data)))))
        {
            return NBTCompressedStreamTools.a(dis, limiter);
        }

        catch (Throwable throwable) { throw Lombok.sneakyThrow(throwable); }
    }

    private static byte[] compress(NBTTagCompound data)
    {
        try
        {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();

            // The stream is closed before toByteArray so GZIPOutputStream writes its trailer.
            // Reading baos inside the block would give truncated GZIP data.
            try (DataOutputStream dos = new DataOutputStream(new GZIPOutputStream(baos)))
            { NBTCompressedStreamTools.a(data, dos); }

            return baos.toByteArray();
        }

        catch (Throwable t) { throw Lombok.sneakyThrow(t); }
    }

    /**
     * Same direct chunk write as setCombinedBlock, but taking an already built block state.
     */
    private void setBlockState(net.minecraft.server.v1_11_R1.World w, int x, int y, int z, IBlockData s, boolean update)
    {
        Chunk chunk = w.getChunkAt(x >> 4, z >> 4);
        BlockPosition pos = new BlockPosition(x, y, z);

        chunk.a(pos, s);
        if (update) { w.update(pos, s.getBlock(), true); }
    }

    private Object getIslandCraftBiomeGenerator(World world){
        try {
            Object biomeGenerator, worldChunkManager;
            CraftWorld craftWorld = (CraftWorld) world;

            net.minecraft.server.v1_11_R1.World w = craftWorld.getHandle();

            WorldProvider wp = w.worldProvider;
            Reflect rProvider = Reflect.on(wp);

            worldChunkManager = rProvider.get("c");

            // Detection only checks that the class name contains "CustomWorldChunkManager", then
            // casts. Any other or missing manager yields null.
            if (worldChunkManager == null || !worldChunkManager.getClass().toString().contains("CustomWorldChunkManager")) {
                return null;
            }
            CustomWorldChunkManager cwcm = (CustomWorldChunkManager)worldChunkManager;
            // Printed on each successful detection, and both isIslandCraftWorld and
            // createBiomeProvider trigger one.
            System.out.print("Detected IslandCraft, setting up custom biome controllers");

            Reflect reflector = Reflect.on(cwcm);
            biomeGenerator = reflector.get("biomeGenerator");

            return biomeGenerator;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private ChunkBiomeGenerator createBiomeProvider(AbstractWorldGenerator generator)
    {
        ChunkBiomeGenerator provider;
        // Priority order: a color map wins even in an IslandCraft world, then the IslandCraft
        // generator, and otherwise the vanilla-backed generator.
        if (generator.hasColorMap()) { return new FallbackChunkGenerator(generator); }
        else
        {
            Object islandCraftGenerator;
            if ((islandCraftGenerator = getIslandCraftBiomeGenerator(generator.getWorld())) != null) { provider = new IslandBiomeLayer(generator, (BiomeGenerator) islandCraftGenerator, generator.getIslandCraftMappings()); }
            else
            {
                provider = new VanillaChunkGenerator(generator);
            }
        }

        return provider;
    }
}
