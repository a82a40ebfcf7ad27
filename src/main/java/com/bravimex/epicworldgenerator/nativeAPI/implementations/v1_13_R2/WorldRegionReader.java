package com.bravimex.epicworldgenerator.nativeAPI.implementations.v1_13_R2;

import java.io.DataInputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import bravimex.RegionVisitor;

import net.minecraft.server.v1_13_R2.NBTCompressedStreamTools;
import net.minecraft.server.v1_13_R2.NBTTagCompound;

/**
 * Hands the NBT of each chunk saved in the world's region files to visitChunk.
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
                        visitChunk(chunk);
                    }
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
