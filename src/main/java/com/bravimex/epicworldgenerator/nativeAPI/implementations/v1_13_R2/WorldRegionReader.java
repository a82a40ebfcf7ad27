package com.bravimex.epicworldgenerator.nativeAPI.implementations.v1_13_R2;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

import bravimex.RegionVisitor;

import net.minecraft.server.v1_13_R2.NBTCompressedStreamTools;
import net.minecraft.server.v1_13_R2.NBTTagCompound;

import org.bukkit.Bukkit;

/**
 * Prints each file path in the world's region folder, followed by that file's top-level NBT keys.
 */
public final class WorldRegionReader extends RegionVisitor {
    @Override
    public void scanRegionFiles(String worldName, boolean readChunks) {
        // The region folder must exist, since listFiles returns null otherwise.
        for (File file : new File(Bukkit.getWorldContainer().getAbsoluteFile() + "/" + worldName + "/region/").listFiles()) {
            // The work happens in this anonymous object's initializer, once per file.
            new Object() {
                private final List<RegionReaderHolder> holders = new ArrayList<>();

                {
                    System.out.print(file.getAbsolutePath());
                    printKeys(readNbtFile(file));
                }

                public void printKeys(NBTTagCompound tag) {
                    for (String key : tag.getKeys()) {
                        System.out.print("String: " + key);
                    }
                }
            };
        }
    }

    /**
     * Reads the file as gzipped NBT. Any failure is rethrown unchecked.
     */
    public NBTTagCompound readNbtFile(File file) {
        try {
            FileInputStream fileInputStream = new FileInputStream(file);
            NBTTagCompound tagCompound =  NBTCompressedStreamTools.a(fileInputStream);
            fileInputStream.close();
            return tagCompound;
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
