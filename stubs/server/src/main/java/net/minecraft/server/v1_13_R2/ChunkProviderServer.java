// Stand-in for the Minecraft 1.13.2 server (net.minecraft.server): a world's chunks: the loaded ones, those saved in its region files, and new ones from its chunk scheduler.
package net.minecraft.server.v1_13_R2;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Every chunk cached here stays in memory for the provider's lifetime, because this stub has no
 * unloading. The server unloads chunks no longer in use. Region files likewise stay open in this
 * provider's own map, not in the server's shared region file cache, which closes files once too
 * many are open.
 */
public class ChunkProviderServer implements IChunkProvider {
    public final ChunkGenerator<?> chunkGenerator;
    private final ChunkTaskScheduler chunkScheduler;
    public final WorldServer world;
    private final Map<Long, Chunk> chunks = new LinkedHashMap<>();
    private final Map<String, RegionFile> regions = new HashMap<>();

    public ChunkProviderServer(WorldServer world, ChunkGenerator<?> generator) {
        this.world = world;
        this.chunkGenerator = generator;
        this.chunkScheduler = new ChunkTaskScheduler(world, generator);
    }

    @Override
    public ChunkGenerator<?> getChunkGenerator() {
        return chunkGenerator;
    }

    @Override
    public synchronized Chunk getChunkAt(int x, int z, boolean load, boolean generate) {
        long key = ChunkCoordIntPair.a(x, z);
        Chunk chunk = chunks.get(key);
        if (chunk == null && load) {
            chunk = read(x, z);
        }
        if (chunk == null && generate) {
            chunk = chunkScheduler.a(x, z, false);
        }
        if (chunk != null && chunk.i() == ChunkStatus.POSTPROCESSED) {
            chunks.put(key, chunk);
        }
        return chunk;
    }

    public synchronized boolean isLoaded(int x, int z) {
        return chunks.containsKey(ChunkCoordIntPair.a(x, z));
    }

    // Loaded, or saved in a region file.
    public synchronized boolean isGenerated(int x, int z) {
        return isLoaded(x, z) || region(x, z, false) != null && region(x, z, false).chunkExists(x, z);
    }

    public synchronized List<Chunk> a() {
        return new ArrayList<>(chunks.values());
    }

    // Generates the chunk anew, in place of what was there.
    public synchronized Chunk regenerate(int x, int z) {
        chunks.remove(ChunkCoordIntPair.a(x, z));
        Chunk chunk = chunkScheduler.a(x, z, true);
        chunks.put(ChunkCoordIntPair.a(x, z), chunk);
        return chunk;
    }

    public synchronized void save() {
        for (Chunk chunk : chunks.values()) {
            try (DataOutputStream out = region(chunk.getPos().x, chunk.getPos().z, true).c(chunk.getPos().x, chunk.getPos().z)) {
                NBTCompressedStreamTools.a(ChunkRegionLoader.saveChunk(chunk), (java.io.DataOutput) out);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
    }

    private Chunk read(int x, int z) {
        RegionFile region = region(x, z, false);
        if (region == null) {
            return null;
        }
        try (DataInputStream in = region.a(x, z)) {
            return in == null ? null : new Chunk(ChunkRegionLoader.loadChunk(NBTCompressedStreamTools.a(in)));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private RegionFile region(int x, int z, boolean create) {
        String name = "r." + (x >> 5) + "." + (z >> 5) + ".mca";
        RegionFile region = regions.get(name);
        File file = new File(new File(world.getDataFolder(), "region"), name);
        if (region == null && (create || file.exists())) {
            file.getParentFile().mkdirs();
            region = new RegionFile(file);
            regions.put(name, region);
        }
        return region;
    }
}
