package com.bravimex.epicworldgenerator.nativeAPI.implementations.v1_13_R2_2;

import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import bravimex.RegionVisitor;

import net.minecraft.server.v1_13_R2.NBTCompressedStreamTools;
import net.minecraft.server.v1_13_R2.NBTTagCompound;

/**
 * Walks <world container>/<s>/region/ and hands the NBT of each saved chunk to visitChunk.
 */
public final class RegionFileScanner extends RegionVisitor {
    @Override
    public void scanRegionFiles(String worldName, boolean readChunks) {
        for (File file : regionFiles(worldName)) {
            for (NBTTagCompound nbtTagCompound : readNbt(file)) {
                visitChunk(nbtTagCompound);
            }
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
