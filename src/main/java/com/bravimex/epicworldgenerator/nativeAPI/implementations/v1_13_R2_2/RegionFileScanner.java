package com.bravimex.epicworldgenerator.nativeAPI.implementations.v1_13_R2_2;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import bravimex.RegionVisitor;

import net.minecraft.server.v1_13_R2.NBTCompressedStreamTools;
import net.minecraft.server.v1_13_R2.NBTTagCompound;

import org.bukkit.Bukkit;

/**
 * Walks <world container>/<s>/region/ and prints each file's path and the top-level keys of the
 * NBT read from it.
 */
public final class RegionFileScanner extends RegionVisitor {
    @Override
    public void scanRegionFiles(String s, boolean b) {
        for (File file : new File(Bukkit.getWorldContainer().getAbsoluteFile() + "/" + s + "/region/").listFiles()) {
            System.out.print(file.getAbsolutePath());
            final NBTTagCompound nbtTagCompound = readNbt(file);

            for(String str : nbtTagCompound.getKeys()) {
                System.out.print("String: " + str);
            }
            final List<ScannerHolder> scanningData = new ArrayList<>();
        }
    }

    /**
     * The whole file is read as one compressed NBT compound. An IOException escapes unchecked and
     * ends the scan loop in scanRegionFiles.
     */
    public NBTTagCompound readNbt(File sourceFile) {
        try {
            final FileInputStream stream = new FileInputStream(sourceFile);
            final NBTTagCompound compound = NBTCompressedStreamTools.a(stream);
            stream.close();
            return compound;
        } catch (IOException ex) {
            throw sneakyThrow(ex);
        }
    }

    // Rethrows a checked exception without wrapping it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
