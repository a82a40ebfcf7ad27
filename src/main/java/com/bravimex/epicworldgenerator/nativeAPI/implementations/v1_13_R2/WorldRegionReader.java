package com.bravimex.epicworldgenerator.nativeAPI.implementations.v1_13_R2;

import java.io.DataInputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import bravimex.RegionVisitor;

import net.minecraft.server.v1_13_R2.NBTCompressedStreamTools;
import net.minecraft.server.v1_13_R2.NBTTagCompound;
import net.minecraft.server.v1_13_R2.NBTTagList;

/**
 * Hands each chunk saved in the world's region files to visitChunk: its position, biomes and the
 * surface heights of its sections.
 */
public final class WorldRegionReader extends RegionVisitor {
    @Override
    public void scanRegionFiles(String worldName, boolean readChunks) {
        for (File file : regionFiles(worldName)) {
            // The work happens in this anonymous object's initializer, once per file.
            new Object() {
                private final List<RegionReaderHolder> holders = new ArrayList<>();

                {
                    for (NBTTagCompound chunk : readNbtFile(file)) {
                        visit(chunk);
                    }
                }

                public void visit(NBTTagCompound chunk) {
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
                    visitChunk(level.getInt("xPos"), level.getInt("zPos"), level.getIntArray("Biomes"), heights);
                }
            };
        }
    }

    /**
     * Reads the NBT of each chunk in the region file. Any failure is rethrown unchecked.
     */
    public List<NBTTagCompound> readNbtFile(File file) {
        try {
            List<NBTTagCompound> tagCompounds = new ArrayList<>();
            for (DataInputStream chunk : readChunks(file)) {
                tagCompounds.add(NBTCompressedStreamTools.a(chunk));
            }
            return tagCompounds;
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
