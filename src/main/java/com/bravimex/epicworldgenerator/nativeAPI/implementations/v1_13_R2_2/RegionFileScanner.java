package com.bravimex.epicworldgenerator.nativeAPI.implementations.v1_13_R2_2;

import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import bravimex.RegionVisitor;

import net.minecraft.server.v1_13_R2.NBTCompressedStreamTools;
import net.minecraft.server.v1_13_R2.NBTTagCompound;
import net.minecraft.server.v1_13_R2.NBTTagList;

/**
 * Walks <world container>/<s>/region/ and hands each saved chunk's position, biomes and the surface
 * heights of its sections to visitChunk.
 */
public final class RegionFileScanner extends RegionVisitor {
    @Override
    public void scanRegionFiles(String s, boolean b) {
        for (File file : regionFiles(s)) {
            for (NBTTagCompound nbtTagCompound : readNbt(file)) {
                final NBTTagCompound level = nbtTagCompound.getCompound("Level");
                final int[] heights = new int[256];
                final NBTTagList sections = level.getList("Sections", 10);
                for (int n = 0; n < sections.size(); n++) {
                    final NBTTagList palette = sections.getCompound(n).getList("Palette", 10);
                    final boolean[] ground = new boolean[palette.size()];
                    for (int i = 0; i < ground.length; i++) {
                        ground[i] = isGround(palette.getCompound(i).getString("Name"));
                    }
                    scanSection(heights, sections.getCompound(n).getByte("Y"), ground, sections.getCompound(n).getLongArray("BlockStates"));
                }
                visitChunk(level.getInt("xPos"), level.getInt("zPos"), level.getIntArray("Biomes"), heights);
            }
            final List<ScannerHolder> scanningData = new ArrayList<>();
        }
    }

    /**
     * Each chunk of the region file is read as one NBT compound. An IOException escapes unchecked and
     * ends the scan loop in scanRegionFiles.
     */
    public List<NBTTagCompound> readNbt(File sourceFile) {
        try {
            final List<NBTTagCompound> compounds = new ArrayList<>();
            for (DataInputStream chunk : readChunks(sourceFile)) {
                compounds.add(NBTCompressedStreamTools.a(chunk));
            }
            return compounds;
        } catch (IOException ex) {
            throw sneakyThrow(ex);
        }
    }

    // Rethrows a checked exception without wrapping it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
