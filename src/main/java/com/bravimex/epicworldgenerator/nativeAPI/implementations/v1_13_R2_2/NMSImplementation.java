/*
 * Maps the plugin's version-neutral NativeBridge operations onto server internals of this version.
 * These cover block and leaf placement, tile entity NBT copied through gzip-compressed strings,
 * biome registry lookups, Gson JSON, and swapping a world's chunk generator through reflection.
 * injectChunkGenerator replaces the generator held by the world's chunk provider and its
 * scheduler, and getChunkGenerator and getBiomeGenerator read that same provider field back. All
 * JSON methods share the one static Gson, so they apply the same exclusion and map-key rules.
 */
package com.bravimex.epicworldgenerator.nativeAPI.implementations.v1_13_R2_2;

import com.github.hoqhuuep.islandcraft.nms.BiomeGenerator;
import com.github.hoqhuuep.islandcraft.nms.v1_4_R1.CustomWorldChunkManager;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.bravimex.epicworldgenerator.nativeAPI.ChunkData;
import com.bravimex.epicworldgenerator.nativeAPI.NativeBridge;
import com.bravimex.epicworldgenerator.nativeAPI.implementations.v1_13_R2_2.generator.NativeBiomeGenerator;
import com.bravimex.epicworldgenerator.nativeAPI.implementations.v1_13_R2_2.generator.NativeEpicChunkProvider2;
import com.bravimex.epicworldgenerator.nativeAPI.implementations.v1_13_R2_2.generator.NativeProtoChunkAccess;
import com.bravimex.epicworldgenerator.nativeAPI.implementations.v1_13_R2.generator.EpicWorldChunkManager;
import com.bravimex.epicworldgenerator.nativeAPI.implementations.v1_13_R2_2.generator.BlockStateLayer;
import com.bravimex.epicworldgenerator.structures.BlockStore;
import com.bravimex.epicworldgenerator.structures.StructureKind;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import bravimex.AbstractWorldGenerator;
import bravimex.ConfigItem;
import bravimex.FallbackChunkGenerator;
import bravimex.IslandBiomeLayer;
import bravimex.Reflect;
import bravimex.VanillaChunkGenerator;
import bravimex.WorldGenSettings;
import bravimex.ChunkBiomeGenerator;
import bravimex.BiomeDataGenerator;
import bravimex.ChunkGeneratorHandle;
import bravimex.Biome2;

import net.minecraft.server.v1_13_R2.BiomeBase;
import net.minecraft.server.v1_13_R2.BlockLeaves;
import net.minecraft.server.v1_13_R2.BlockPosition;
import net.minecraft.server.v1_13_R2.Chunk;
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
     * The exclusion applies when writing and reading JSON. Complex map keys are needed so that maps keyed
     * by objects such as ConfigItem are written as key/value arrays rather than as toString keys.
     */
    private static final Gson gson = new GsonBuilder()
            .setExclusionStrategies(new InheritedFieldExclusion())
            .enableComplexMapKeySerialization()
            .setPrettyPrinting()
            .create();

    @Override
    public void setDecayableLeaves(World world, Material material, byte dataValue, int x, int y, int z) {
        // These leaves are non-persistent with distance 4 and are placed through setTypeUpdate on
        // the world. setNonDecayingBlock instead writes straight into the chunk.
        IBlockData data = CraftMagicNumbers.getBlock(material).getBlockData().set(BlockLeaves.PERSISTENT, false).set(BlockLeaves.DISTANCE, 4);

        net.minecraft.server.v1_13_R2.World nmsWorld = ((CraftWorld)world).getHandle();
        nmsWorld.setTypeUpdate(new BlockPosition(x, y, z), data);
    }

    @Override
    public void setNonDecayingBlock(World world, Material material, byte dataValue, int x, int y, int z) {
        // Persistent with distance 7, the same state BlockPalette gives leaves.
        IBlockData data = CraftMagicNumbers.getBlock(material).getBlockData().set(BlockLeaves.PERSISTENT, true).set(BlockLeaves.DISTANCE, 7);

        net.minecraft.server.v1_13_R2.World nmsWorld = ((CraftWorld)world).getHandle();
        // Writes into the chunk with the boolean flag false instead of going through the world's
        // update path.
        nmsWorld.getChunkAt(x >> 4, z >> 4).setType(new BlockPosition(x, y, z), data, false);
    }

    @Override
    public void setBlock(World world, int x, int y, int z, Material m, boolean useNative) {
        final net.minecraft.server.v1_13_R2.World nmsWorld = ((CraftWorld)world).getHandle();
        final Chunk nmsChunk = nmsWorld.getChunkAt(x >> 4, z >> 4);
        // useNative is passed as the chunk setType boolean, the same argument that setBlockRaw
        // names applyPhysics.
        nmsChunk.setType(new BlockPosition(x, y, z), CraftMagicNumbers.getBlock(m).getBlockData(), useNative);
    }

    @Override
    public String readTileEntityData(Block block) {
        byte[] bytes;

        try {
            CraftWorld world = (CraftWorld)block.getWorld();
            TileEntity tileEntity = world.getHandle().getTileEntity(new BlockPosition(block.getX(), block.getY(), block.getZ()));
            if (tileEntity == null) {
                return null;
            }
            // The compound returned by aa_() is gzip-compressed before it is turned into text.
            bytes = compressNbt(tileEntity.aa_());
            // ISO-8859-1 maps each byte value from 0 to 255 to exactly one char and back.
            // writeTileEntityData's getBytes with the same charset therefore recovers the
            // identical gzip bytes.
            return new String(bytes, "ISO-8859-1");
        } catch (Exception ex) {
            // A failure is printed and returns the same null as a missing tile entity, so callers
            // cannot tell the two apart.
            ex.printStackTrace();
        }

        return null;
    }

    @Override
    public WorldGenSettings loadStructure(String s, World world) {
        return null;
    }

    @Override
    public void writeTileEntityData(World world, int x, int y, int z, String data) {
        try {
            // Decoding is bounded by the read limiter. A failure there, like any other, is caught
            // and printed below.
            NBTTagCompound nbttagcompound = decompressNbt(data.getBytes("ISO-8859-1"), new NBTReadLimiter(100000L));
            // The stored coordinates are replaced with the target ones before loading, so data
            // saved at one position can be applied at another.
            nbttagcompound.setInt("x", x);
            nbttagcompound.setInt("y", y);
            nbttagcompound.setInt("z", z);
            CraftWorld craftWorld = (CraftWorld)world;

            TileEntity tileEntity = craftWorld.getHandle().getTileEntity(new BlockPosition(x, y, z));
            // The target must already hold a tile entity, so the block has to be placed first;
            // otherwise the data is dropped without notice.
            if(tileEntity == null) {
                return;
            }

            tileEntity.load(nbttagcompound);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public BiomeDataGenerator createBiomeData(Biome2 settings, Biome biome) {
        return new NativeBiomeGenerator(settings, biome);
    }

    @Override
    public void removeTileEntity(World world, int x, int y, int z, int flags) {
    }

    @Override
    public boolean isIslandCraftWorld(World world) {
        // True exactly when a CustomWorldChunkManager with a readable biome generator is found.
        // Each positive check also prints a detection message.
        if(findIslandCraftController(world) != null) {
            return true;
        }

        return false;
    }

    @Override
    public void injectChunkGenerator(AbstractWorldGenerator generator, World world) {
        final WorldServer worldServer = ((CraftWorld)world).getHandle();
        try {
            // Reflect.of with World.class reads the chunkProvider field as declared on World, not
            // on WorldServer.
            final ChunkProviderServer serverChunkProvider = Reflect.of(worldServer, net.minecraft.server.v1_13_R2.World.class).get("chunkProvider");

            // Replace the chunk generator of the provider.
            Reflect.of(serverChunkProvider, ChunkProviderServer.class).set("chunkGenerator", new NativeEpicChunkProvider2(generator, world, world.getSeed(), createChunkGenerator(generator)));

            // Hand the new generator to the chunk scheduler as well.
            Reflect.of(Reflect.of(serverChunkProvider, ChunkProviderServer.class).get("chunkScheduler"), ChunkTaskScheduler.class).set("d", serverChunkProvider.chunkGenerator);

        } catch (Exception ex) {
            // Failures are printed and not rethrown, so the caller cannot tell whether either
            // field was replaced.
            ex.printStackTrace();
        }
    }

    @Override
    public ChunkGeneratorHandle getChunkGenerator(AbstractWorldGenerator generator) {
        final WorldServer worldServer = ((CraftWorld)generator.getWorld()).getHandle();

        try {
            final ChunkProviderServer serverChunkProvider = Reflect.of(worldServer, net.minecraft.server.v1_13_R2.World.class).get("chunkProvider");
            // The return needs a ChunkGeneratorHandle, so an installed generator of another type
            // fails the cast inside the try. That case returns null, and so do reflection errors.
            return Reflect.of(serverChunkProvider, ChunkProviderServer.class).<ChunkGeneratorHandle>get("chunkGenerator");
        } catch(Exception ex) {
            return null;
        }
    }

    @Override
    public Biome2 getBiomeData(World world, int x, int z) {
        // There is no null check, so when getBiomeGenerator returns null this call throws
        // NullPointerException.
        return getBiomeGenerator(world).getBiome(x, z);
    }

    @Override
    public ChunkBiomeGenerator getBiomeGenerator(World world) {
        try {
            final WorldServer worldServer = ((CraftWorld)world).getHandle();
            final ChunkProviderServer serverChunkProvider = Reflect.of(worldServer, net.minecraft.server.v1_13_R2.World.class).get("chunkProvider");
            // This works only while the installed generator's world chunk manager is a
            // EpicWorldChunkManager. Otherwise the cast fails and null is returned.
            return ((EpicWorldChunkManager)serverChunkProvider.chunkGenerator.getWorldChunkManager()).getBiomeGenerator();
        } catch(Exception ex) {
            ex.printStackTrace();
        }

        return null;
    }

    @Override
    public int getBiomeId(Biome biome) {
        // The Bukkit enum name is lowercased to form the registry key, e.g. PLAINS gives plains.
        // IRegistry.a then returns that biome's numeric id, which getBiomeById turns back into a
        // Biome.
        final BiomeBase biomeBase = IRegistry.BIOME.get(new MinecraftKey(biome.toString().toLowerCase()));
        return IRegistry.BIOME.a(biomeBase);
    }

    @Override
    public Biome getBiomeById(int id) {
        return CraftBlock.biomeBaseToBiome(IRegistry.BIOME.fromId(id));
    }

    @Override
    public ChunkData createBlockCollection() {
        return new NativeProtoChunkAccess(null);
    }

    @Override
    public int getWorldBorderSize(World w) {
        // The double size is narrowed toward zero, e.g. 100.9 becomes 100, and values above
        // Integer.MAX_VALUE clamp to it.
        return (int)w.getWorldBorder().getSize();
    }

    @Override
    public String toJson(Object object) {
        // Uses the shared Gson, so fields shadowing a superclass field are skipped and the output
        // is pretty-printed.
        return gson.toJson(object);
    }

    @Override
    public <T> T fromJson(String json, Class<T> clazz) {
        return gson.fromJson(json, clazz);
    }

    @Override
    public <T> T fromJsonReader(BufferedReader reader, Class<T> clazz) {
        return gson.fromJson(reader, clazz);
    }

    @Override
    public HashMap<ConfigItem, Double> readWeightMap(BufferedReader reader) {
        // The anonymous TypeToken subclass keeps the generic key and value types at run time. For
        // a non-String key Gson builds a LinkedHashMap, which is why the result can be returned as
        // a HashMap.
        Type mapType = new TypeToken<Map<ConfigItem, Double>>(){}.getType();
        return gson.fromJson(reader, mapType);
    }

    @Override
    public BlockStore getStructure() {
        // A new BlockStateLayer is created on every call, so stores are not shared between
        // callers.
        return new BlockStateLayer();
    }

    @Override
    public Biome getBiomeByName(String s) {
        // The name is lowercased before the lookup, so Desert and DESERT both give the key desert.
        BiomeBase base = IRegistry.BIOME.get(new MinecraftKey(s.toLowerCase()));
        return CraftBlock.biomeBaseToBiome(base);
    }

    @Override
    public void registerStructureStarts() {
    }

    /**
     * Registers a structure start in WorldGenFactory's id-to-class and class-to-id maps, both
     * static fields read through Reflect with a null instance. Each map gains an entry only when
     * its key is absent, so earlier mappings win. The two maps are checked independently.
     */
    private void registerStructure(StructureKind structureKind, Class<? extends StructureStart> clazz) {
        final Reflect reflect = Reflect.of(null, WorldGenFactory.class);
        final Map<String, Class<? extends StructureStart>> startsById = reflect.get("b");

        if (!startsById.containsKey(structureKind.getID())) {
            startsById.put(structureKind.getID(), clazz);
        }

        final Map<Class<? extends StructureStart>, String> idsByStart = reflect.get("c");

        if (!idsByStart.containsKey(clazz)) {
            idsByStart.put(clazz, structureKind.getID());
        }
    }

    private static NBTTagCompound decompressNbt(byte[] input, NBTReadLimiter nbtReadLimiter) {
        try {
            // The bytes pass through GZIP decompression and buffering before the NBT reader sees
            // them.
            DataInputStream stream = new DataInputStream(new BufferedInputStream(new GZIPInputStream(new ByteArrayInputStream(input))));

            NBTTagCompound tagCompound;
            try {
                tagCompound = NBTCompressedStreamTools.a(stream, nbtReadLimiter);
            } finally {
                stream.close();
            }

            return tagCompound;
        } catch (IOException ex) {
            // The checked IOException leaves unwrapped, and writeTileEntityData's general catch
            // handles it.
            throw sneakyThrow(ex);
        }
    }

    private static byte[] compressNbt(NBTTagCompound tagCompound) {
        ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
        try {
            DataOutputStream dataoutputstream = new DataOutputStream(new GZIPOutputStream(bytearrayoutputstream));
            try {
                NBTCompressedStreamTools.a(tagCompound, (java.io.DataOutput) dataoutputstream);
            } finally {
                // Closing before toByteArray is required because it finishes the GZIP stream and
                // writes its trailer. Reading the buffer earlier would give an incomplete archive.
                dataoutputstream.close();
            }

            return bytearrayoutputstream.toByteArray();
        } catch (IOException ex) {
            throw sneakyThrow(ex);
        }
    }

    /**
     * Writes a state directly into the chunk holding x and z, found by shifting each right by 4,
     * e.g. x 37 lies in chunk 2.
     */
    private void setBlockRaw(net.minecraft.server.v1_13_R2.World world, int x, int y, int z, IBlockData data, boolean applyPhysics) {
        final Chunk nmsChunk = world.getChunkAt(x >> 4, z >> 4);
        nmsChunk.setType(new BlockPosition(x, y, z), data, applyPhysics);
    }

    private Object findIslandCraftController(World world) {
        try {
            CraftWorld craftWorld = (CraftWorld)world;
            // Reads field c of the world provider and matches its class by name before casting, so
            // a world without that manager returns null before any cast.
            Object chunkManager = Reflect.of(craftWorld.getHandle().worldProvider).get("c");

            if (chunkManager == null || !chunkManager.getClass().toString().contains("CustomWorldChunkManager")) {
                return null;
            }

            CustomWorldChunkManager customWorldChunkManager = (CustomWorldChunkManager)chunkManager;
            System.out.print("Detected IslandCraft, setting up custom biome controllers");

            // The result is that manager's biomeGenerator field. Any reflection failure is printed
            // and gives null.
            return Reflect.of(customWorldChunkManager).get("biomeGenerator");
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    private ChunkBiomeGenerator createChunkGenerator(AbstractWorldGenerator generator) {
        // The order decides: a color map wins, then a detected custom biome generator, otherwise
        // VanillaChunkGenerator. For example, a world with both a color map and that manager gets
        // FallbackChunkGenerator.
        if(generator.hasColorMap()) {
            return new FallbackChunkGenerator(generator);
        }
        Object islandCraftGenerator = findIslandCraftController(generator.getWorld());
        if(islandCraftGenerator != null) {
            return new IslandBiomeLayer(generator, (BiomeGenerator)islandCraftGenerator, generator.getIslandCraftMappings());
        }
        return new VanillaChunkGenerator(generator);
    }

    // Rethrows a checked exception without wrapping it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // At call sites T is inferred as RuntimeException, so no throws clause is needed. The cast
        // is erased, so the original checked exception propagates. The RuntimeException return
        // type lets callers write throw sneakyThrow(ex) to end the branch.
        throw (T) thrown;
    }
}
