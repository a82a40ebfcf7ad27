package bravimex;

import java.awt.Point;
import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;
import java.util.zip.InflaterInputStream;

import net.minecraft.server.v1_13_R2.NBTTagCompound;
import net.minecraft.server.v1_13_R2.NBTTagList;

import org.bukkit.Bukkit;
import org.bukkit.Material;

/**
 * Reads the chunks saved in a world's region files (r.X.Z.mca). The bridges parse each chunk's NBT and hand
 * it to visitChunk, which keeps its biomes and the surface heights of its sections by chunk position.
 */
public abstract class RegionVisitor {
    /** Per saved chunk: {biome ids, surface heights}, both indexed z * 16 + x. */
    public final Map<Point, int[][]> chunks = new HashMap<>();

    public abstract void scanRegionFiles(String world, boolean readChunks);

    protected static File[] regionFiles(String world) {
        File[] files = new File(Bukkit.getWorldContainer(), world + "/region").listFiles((dir, name) -> name.endsWith(".mca"));
        return files == null ? new File[0] : files;
    }

    /**
     * The uncompressed NBT of every chunk in the file: a 4 KiB table of sector locations, then per chunk
     * a 4-byte length, a compression byte (1 gzip, 2 zlib) and the data.
     */
    protected static List<DataInputStream> readChunks(File region) throws IOException {
        List<DataInputStream> chunks = new ArrayList<>();
        try (RandomAccessFile file = new RandomAccessFile(region, "r")) {
            for (int i = 0; i < (file.length() < 4096 ? 0 : 1024); i++) {
                file.seek(i * 4);
                int location = file.readInt();
                if (location == 0) {
                    continue;
                }
                file.seek((location >>> 8) * 4096L);
                byte[] data = new byte[file.readInt() - 1];
                int compression = file.readByte();
                file.readFully(data);
                InputStream in = new ByteArrayInputStream(data);
                chunks.add(new DataInputStream(new BufferedInputStream(compression == 1 ? new GZIPInputStream(in) : new InflaterInputStream(in))));
            }
        }
        return chunks;
    }

    /** Keeps a chunk that has its biomes: heights are from scanSection over its sections. */
    protected void visitChunk(NBTTagCompound chunk) {
        final NBTTagCompound level = chunk.getCompound("Level");
        final int[] heights = new int[256];
        final NBTTagList sections = level.getList("Sections", 10);
        for (int s = 0; s < sections.size(); s++) {
            final NBTTagList palette = sections.getCompound(s).getList("Palette", 10);
            final boolean[] ground = new boolean[palette.size()];
            for (int i = 0; i < ground.length; i++) {
                ground[i] = isGround(palette.getCompound(i).getString("Name"));
            }
            scanSection(heights, sections.getCompound(s).getByte("Y"), ground, sections.getCompound(s).getLongArray("BlockStates"));
        }
        final int[] biomes = level.getIntArray("Biomes");
        if (biomes.length >= 256) {
            chunks.put(new Point(level.getInt("xPos"), level.getInt("zPos")), new int[][]{biomes, heights});
        }
    }

    /** Solid terrain blocks count for the surface height; air, fluids, plants and trees (logs, leaves) do not. */
    private static boolean isGround(String blockName) {
        Material material = Material.getMaterial(blockName.substring(blockName.indexOf(':') + 1).toUpperCase());
        return material != null && material.isSolid() && !blockName.matches(".*(_log|_wood|leaves)");
    }

    /**
     * Raises each column's height (index z * 16 + x) to its highest ground block in a 16-block section:
     * palette indices packed in longs (a value may span two longs), block index y << 8 | z << 4 | x.
     */
    private static void scanSection(int[] heights, int sectionY, boolean[] ground, long[] blockStates) {
        int bits = blockStates.length * 64 / 4096;
        for (int i = 0; i < 4096 && bits > 0; i++) {
            int bit = i * bits, index = bit >> 6, shift = bit & 63;
            long value = blockStates[index] >>> shift;
            if (shift + bits > 64) {
                value |= blockStates[index + 1] << (64 - shift);
            }
            int palette = (int) (value & ((1L << bits) - 1));
            if (palette < ground.length && ground[palette]) {
                heights[i & 255] = Math.max(heights[i & 255], (sectionY << 4) + (i >> 8));
            }
        }
    }
}
