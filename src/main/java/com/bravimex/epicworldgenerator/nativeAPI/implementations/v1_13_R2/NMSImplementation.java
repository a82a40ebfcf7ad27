/*
 * Connects the plugin's version-neutral NativeBridge calls to the internals of one server version.
 * It covers block placement with leaf-decay flags, tile entity NBT copied as gzipped ISO-8859-1
 * strings, biome id and name lookups, and JSON through one shared Gson instance. For chunk
 * generation, injectChunkGenerator builds a NativeEpicChunkProvider2 around a biome source picked
 * by createBiomeSource. It writes that provider into the world's chunk provider and the provider's
 * scheduler. getChunkGenerator and getBiomeGenerator later read the same reflected fields back, so
 * they only give useful results once those fields hold the plugin's objects.
 */
package com.bravimex.epicworldgenerator.nativeAPI.implementations.v1_13_R2;

import com.github.hoqhuuep.islandcraft.nms.BiomeGenerator;
import com.github.hoqhuuep.islandcraft.nms.v1_4_R1.CustomWorldChunkManager;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.bravimex.epicworldgenerator.nativeAPI.ChunkData;
import com.bravimex.epicworldgenerator.nativeAPI.implementations.v1_13_R2.generator.BlockPalette;
import com.bravimex.epicworldgenerator.nativeAPI.implementations.v1_13_R2.generator.EpicWorldChunkManager;
import com.bravimex.epicworldgenerator.nativeAPI.implementations.v1_13_R2.generator.BiomeChunkGenerator;
import com.bravimex.epicworldgenerator.nativeAPI.implementations.v1_13_R2.generator.NativeEpicChunkProvider2;
import com.bravimex.epicworldgenerator.nativeAPI.implementations.v1_13_R2.generator.ProtoChunkBlockWriter;
import com.bravimex.epicworldgenerator.nativeAPI.NativeBridge;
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

import bravimex.AbstractWorldGenerator;
import bravimex.Biome2;
import bravimex.BiomeDataGenerator;
import bravimex.ChunkBiomeGenerator;
import bravimex.ChunkGeneratorHandle;
import bravimex.ConfigItem;
import bravimex.FallbackChunkGenerator;
import bravimex.IslandBiomeLayer;
import bravimex.Reflect;
import bravimex.VanillaChunkGenerator;
import bravimex.WorldGenSettings;

import net.minecraft.server.v1_13_R2.BiomeBase;
import net.minecraft.server.v1_13_R2.BlockLeaves;
import net.minecraft.server.v1_13_R2.BlockPosition;
import net.minecraft.server.v1_13_R2.ChunkProviderServer;
import net.minecraft.server.v1_13_R2.ChunkTaskScheduler;
import net.minecraft.server.v1_13_R2.IBlockData;
import net.minecraft.server.v1_13_R2.IRegistry;
import net.minecraft.server.v1_13_R2.MinecraftKey;
import net.minecraft.server.v1_13_R2.NBTCompressedStreamTools;
import net.minecraft.server.v1_13_R2.NBTReadLimiter;
import net.minecraft.server.v1_13_R2.NBTTagCompound;
import net.minecraft.server.v1_13_R2.StructureStart;
import net.minecraft.server.v1_13_R2.TileEntity;
import net.minecraft.server.v1_13_R2.WorldGenFactory;
import net.minecraft.server.v1_13_R2.WorldServer;

import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Biome;
import org.bukkit.block.Block;
import org.bukkit.craftbukkit.v1_13_R2.CraftWorld;
import org.bukkit.craftbukkit.v1_13_R2.block.CraftBlock;
import org.bukkit.craftbukkit.v1_13_R2.util.CraftMagicNumbers;

public final class NMSImplementation extends NativeBridge {
    /**
     * Both directions drop a field when a superclass declares one of the same name. Complex map
     * key serialization lets non-string keys such as ConfigItem round-trip.
     */
    private static final Gson gson = new GsonBuilder().setExclusionStrategies(new SuperFieldExclusionStrategy()).enableComplexMapKeySerialization().setPrettyPrinting().create();

    @Override
    public void setDecayableLeaves(World world, Material material, byte data, int blockX, int blockY, int blockZ) {
        // PERSISTENT false leaves these leaves subject to the server's leaf decay, starting at
        // DISTANCE 4. Unlike setBlockState, the change goes through the world handle rather than
        // straight into the chunk.
        IBlockData blockData = CraftMagicNumbers.getBlock(material).getBlockData().set(BlockLeaves.PERSISTENT, false).set(BlockLeaves.DISTANCE, 4);
        ((CraftWorld) world).getHandle().setTypeUpdate(new BlockPosition(blockX, blockY, blockZ), blockData);
    }

    @Override
    public void setNonDecayingBlock(World world, Material material, byte data, int blockX, int blockY, int blockZ) {
        // PERSISTENT true keeps these leaves from decaying whatever their DISTANCE. The state is
        // written straight into the chunk with the flag set to false.
        IBlockData blockData = CraftMagicNumbers.getBlock(material).getBlockData().set(BlockLeaves.PERSISTENT, true).set(BlockLeaves.DISTANCE, 7);
        setBlockState(((CraftWorld) world).getHandle(), blockX, blockY, blockZ, blockData, false);
    }

    @Override
    public void setBlock(World world, int blockX, int blockY, int blockZ, Material material, boolean modifyBlocks) {
        // Uses the material's default block state; modifyBlocks is handed on unchanged as the
        // chunk setType flag.
        IBlockData blockData = CraftMagicNumbers.getBlock(material).getBlockData();
        setBlockState(((CraftWorld) world).getHandle(), blockX, blockY, blockZ, blockData, modifyBlocks);
    }

    // Tile entity data is passed around as gzipped NBT bytes stored in an ISO-8859-1 string
    @Override
    public String readTileEntityData(Block block) {
        try {
            CraftWorld world = (CraftWorld) block.getWorld();
            TileEntity tile = world.getHandle().getTileEntity(new BlockPosition(block.getX(), block.getY(), block.getZ()));
            // A block with no tile entity, like any exception below, makes the method return null.
            if (tile != null) {
                byte[] data = compressNbt(tile.aa_());
                // ISO-8859-1 maps every byte to one char, so the gzip bytes survive the String
                // unchanged. writeTileEntityData must decode with the same charset.
                return new String(data, "ISO-8859-1");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return null;
    }

    /**
     * The stream is closed in the finally block before ao.toByteArray() runs, so the gzip trailer
     * has been flushed into ao. Reading the bytes earlier would give a truncated gzip stream that
     * decompressNbt could not finish.
     */
    private static byte[] compressNbt(NBTTagCompound tile) {
        try {
            ByteArrayOutputStream ao = new ByteArrayOutputStream();
            DataOutputStream stream = new DataOutputStream(new GZIPOutputStream(ao));
            try {
                NBTCompressedStreamTools.a(tile, (java.io.DataOutput) stream);
            } finally {
                stream.close();
            }

            return ao.toByteArray();
        } catch (Throwable throwable) {
            // Rethrows the original exception, checked or not, without wrapping it; callers such
            // as readTileEntityData catch it as Exception.
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Reverse of compressNbt: the limiter is handed to the NBT reader together with the gunzipped
     * stream.
     */
    private static NBTTagCompound decompressNbt(byte[] data, NBTReadLimiter limiter) {
        try {
            DataInputStream inputStream = new DataInputStream(new BufferedInputStream(new GZIPInputStream(new ByteArrayInputStream(data))));
            try {
                return NBTCompressedStreamTools.a(inputStream, limiter);
            } finally {
                inputStream.close();
            }
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    @Override
    public WorldGenSettings loadStructure(String file, World world) {
        return null;
    }

    /**
     * x >> 4 and z >> 4 give chunk coordinates, and the arithmetic shift floors negatives. For
     * example, x = 37 gives chunk 2 and x = -1 gives chunk -1.
     */
    private void setBlockState(net.minecraft.server.v1_13_R2.World world, int x, int y, int z, IBlockData data, boolean flag) {
        world.getChunkAt(x >> 4, z >> 4).setType(new BlockPosition(x, y, z), data, flag);
    }

    @Override
    public void writeTileEntityData(World world, int blockX, int blockY, int blockZ, String tilePropString) {
        try {
            // Decodes with ISO-8859-1 to undo readTileEntityData. The read is capped at 100000 by
            // the limiter.
            NBTTagCompound tag = decompressNbt(tilePropString.getBytes("ISO-8859-1"), new NBTReadLimiter(100000L));
            // Replaces the stored coordinates so the copied data carries the destination block's
            // position, not the position of the block it was read from.
            tag.setInt("x", blockX);
            tag.setInt("y", blockY);
            tag.setInt("z", blockZ);
            TileEntity tileEntity = ((CraftWorld) world).getHandle().getTileEntity(new BlockPosition(blockX, blockY, blockZ));

            // The data is applied only to a tile entity that already exists at the target;
            // otherwise it is dropped without any message.
            if (tileEntity != null) {
                tileEntity.load(tag);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public BlockStore getStructure() {
        return new BlockPalette();
    }

    @Override
    public BiomeDataGenerator createBiomeData(Biome2 biome2, Biome biome) {
        return new BiomeChunkGenerator(biome2, biome);
    }

    // Swaps the server's chunk generator for the plugin's generator via reflection
    @Override
    public void injectChunkGenerator(AbstractWorldGenerator generator, World bukkitWorld) {
        WorldServer worldServer = ((CraftWorld) bukkitWorld).getHandle();

        try {
            // chunkProvider is read as a field declared on the NMS World class, not on
            // WorldServer.
            ChunkProviderServer provider = (ChunkProviderServer) Reflect.onClass(worldServer, net.minecraft.server.v1_13_R2.World.class).get("chunkProvider");
            // The new generator gets the world's seed and the biome source chosen by
            // createBiomeSource.
            Reflect.onClass(provider, ChunkProviderServer.class).set("chunkGenerator", new NativeEpicChunkProvider2(generator, bukkitWorld, bukkitWorld.getSeed(), createBiomeSource(generator)));
            // Runs after the set above, so provider.chunkGenerator is already the new instance and
            // the scheduler's "d" field points at that same generator.
            Reflect.onClass((ChunkTaskScheduler) Reflect.onClass(provider, ChunkProviderServer.class).get("chunkScheduler"), ChunkTaskScheduler.class).set("d", provider.chunkGenerator);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public ChunkGeneratorHandle getChunkGenerator(AbstractWorldGenerator generator) {
        WorldServer worldServer = ((CraftWorld) generator.getWorld()).getHandle();

        try {
            // Reads the same fields that injectChunkGenerator writes. Any exception, including a
            // failed cast to ChunkGeneratorHandle, is swallowed, and null is returned.
            ChunkProviderServer chunkProviderServer = (ChunkProviderServer) Reflect.onClass(worldServer, net.minecraft.server.v1_13_R2.World.class).get("chunkProvider");
            return (ChunkGeneratorHandle) Reflect.onClass(chunkProviderServer, ChunkProviderServer.class).get("chunkGenerator");
        } catch (Exception ignored) {
        }
        return null;
    }

    @Override
    public Biome2 getBiomeData(World world, int x, int z) {
        return getBiomeGenerator(world).getBiome(x, z);
    }

    @Override
    public ChunkBiomeGenerator getBiomeGenerator(World world) {
        try {
            CraftWorld craftWorld = (CraftWorld) world;
            net.minecraft.server.v1_13_R2.World handle = craftWorld.getHandle();
            ChunkProviderServer provider = (ChunkProviderServer) Reflect.onClass(handle, net.minecraft.server.v1_13_R2.World.class).get("chunkProvider");
            // If the world chunk manager is not an EpicWorldChunkManager, the cast fails; the
            // exception is printed and null is returned.
            EpicWorldChunkManager source = (EpicWorldChunkManager) provider.chunkGenerator.getWorldChunkManager();
            return source.getBiomeGenerator();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return null;
    }

    @Override
    public int getBiomeId(Biome biome) {
        // The enum name is lowercased into a registry key, e.g. DARK_FOREST becomes "dark_forest".
        // The returned number is that biome's numeric registry id, which getBiomeById turns back
        // into a Biome.
        BiomeBase biomeBase = IRegistry.BIOME.get(new MinecraftKey(biome.toString().toLowerCase()));
        return IRegistry.BIOME.a(biomeBase);
    }

    @Override
    public Biome getBiomeById(int id) {
        return CraftBlock.biomeBaseToBiome(IRegistry.BIOME.fromId(id));
    }

    @Override
    public ChunkData createBlockCollection() {
        return new ProtoChunkBlockWriter(null);
    }

    @Override
    public int getWorldBorderSize(World world) {
        // The cast drops any fraction of the border size, e.g. 1000.9 becomes 1000.
        return (int) world.getWorldBorder().getSize();
    }

    @Override
    public String toJson(Object object) {
        return gson.toJson(object);
    }

    @Override
    public <T> T fromJson(String data, Class<T> tClass) {
        return gson.fromJson(data, tClass);
    }

    @Override
    public <T> T fromJsonReader(BufferedReader reader, Class<T> tClass) {
        return gson.fromJson(reader, tClass);
    }

    @Override
    public HashMap<ConfigItem, Double> readWeightMap(BufferedReader reader) {
        // The anonymous TypeToken subclass keeps the generic type Map<ConfigItem, Double>, which a
        // Class object cannot express. Gson builds a LinkedHashMap for non-String keys, which
        // satisfies the HashMap return type.
        Type type = new TypeToken<Map<ConfigItem, Double>>() {
        }.getType();
        return gson.fromJson(reader, type);
    }

    public void setSkyLight(World world, int x, int y, int z, int sky) {

    }

    @Override
    public boolean isIslandCraftWorld(World world) {
        // True exactly when getIslandCraftBiomeGenerator finds a generator; that lookup prints a
        // stack trace on any failure.
        if (getIslandCraftBiomeGenerator(world) != null) {
            return true;
        }
        return false;
    }

    @Override
    public Biome getBiomeByName(String name) {
        // The name is lowercased into a registry key, e.g. "Plains" becomes "plains".
        return CraftBlock.biomeBaseToBiome(IRegistry.BIOME.get(new MinecraftKey(name.toLowerCase())));
    }

    @Override
    public void registerStructureStarts() {

    }

    @Override
    public void removeTileEntity(World world, int x, int y, int z, int chunkRadius) {
    }

    private Object getIslandCraftBiomeGenerator(World world) {
        try {
            CraftWorld craftWorld = (CraftWorld) world;
            net.minecraft.server.v1_13_R2.World handle = craftWorld.getHandle();
            // Reads the field "c" of the world provider, which is then checked by its class name.
            Object chunkManager = Reflect.on(handle.worldProvider).get("c");

            // The name check runs before the cast, so a manager of any other class returns null
            // instead of throwing. The check is a substring match on "class " followed by the
            // fully qualified name.
            if (chunkManager != null && chunkManager.getClass().toString().contains("CustomWorldChunkManager")) {
                CustomWorldChunkManager customWorldChunkManager = (CustomWorldChunkManager) chunkManager;
                // Printed on every successful lookup, so isIslandCraftWorld and createBiomeSource each
                // print it.
                System.out.print("Detected IslandCraft, setting up custom biome controllers");
                // The biomeGenerator value is returned as Object and cast to BiomeGenerator in
                // createBiomeSource.
                return Reflect.on(customWorldChunkManager).get("biomeGenerator");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * A color map takes precedence over a CustomWorldChunkManager, and VanillaChunkGenerator is
     * used only when neither applies. A world with both therefore gets FallbackChunkGenerator.
     */
    private ChunkBiomeGenerator createBiomeSource(AbstractWorldGenerator generator) {
        if (generator.hasColorMap()) {
            return new FallbackChunkGenerator(generator);
        }
        Object islandCraftBiomeGenerator;

        if ((islandCraftBiomeGenerator = getIslandCraftBiomeGenerator(generator.getWorld())) != null) {
            return new IslandBiomeLayer(generator, (BiomeGenerator) islandCraftBiomeGenerator, generator.getIslandCraftMappings());
        }
        return new VanillaChunkGenerator(generator);
    }

    /**
     * Registers the pair in both static maps of WorldGenFactory: "b" maps id to class and "c" maps
     * class to id. Each map is only written when the key is absent, so an existing entry is kept.
     */
    private void registerStructure(StructureKind kind, Class<? extends StructureStart> feature) {
        Reflect factory = Reflect.onClass(null, WorldGenFactory.class);
        Map classesById = (Map) factory.get("b");

        if (!classesById.containsKey(kind.getID())) {
            classesById.put(kind.getID(), feature);
        }

        Map idsByClass = (Map) factory.get("c");

        if (!idsByClass.containsKey(feature)) {
            idsByClass.put(feature, kind.getID());
        }
    }

    /**
     * Erasure turns the cast to T into a no-op, so a checked Throwable is thrown without being
     * declared. The RuntimeException return type lets callers write "throw sneakyThrow(...)", but
     * the method never returns.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
