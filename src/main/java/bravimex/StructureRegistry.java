/*
 * Keeps global indexes of structure objects loaded from .EWG files in the plugin's EWGFiles
 * folder. The static initializer checks whether the backend archive is already present.
 * updateStructureFiles then downloads the archive if needed, extracts it into EWGFiles and calls
 * loadStructures, which parses each file and hands it to register. The generate methods only read
 * these shared static maps, so they find nothing until loadStructures has filled them.
 */
package bravimex;

import com.google.common.collect.HashBasedTable;
import com.google.common.collect.Table;
import com.bravimex.epicworldgenerator.EpicWorldGenerator;
import com.bravimex.epicworldgenerator.LoaderPlugin;
import com.bravimex.epicworldgenerator.structures.GenerationType;
import com.bravimex.epicworldgenerator.structures.StructureObject;
import com.bravimex.epicworldgenerator.structures.StructureSize;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import lombok.SneakyThrows;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.block.BlockState;
import org.bukkit.entity.Player;

public final class StructureRegistry {
    public static String prefix;
    public static String source;
    public static boolean backendReady;
    /**
     * Row is the generation type and column is the lower-cased second name segment; each array
     * grows by one per register call and keeps load order.
     */
    public static Table<GenerationType, String, StructureObject[]> structuresByType;
    /**
     * Keyed by the upper-cased second name segment; holds only non-DECO objects, because register
     * returns before this index for DECO.
     */
    public static HashMap<String, List<StructureObject>> structuresByName;
    /**
     * Keyed by the file name with .EWG removed.
     */
    public static HashMap<String, StructureObject> structuresByFile;

    static {
        StructureRegistry.source = BiomeRandom.SOURCE;
        StructureRegistry.backendReady = false;
        StructureRegistry.structuresByType = HashBasedTable.create();
        StructureRegistry.structuresByName = new HashMap<String, List<StructureObject>>();
        StructureRegistry.structuresByFile = new HashMap<String, StructureObject>();
        try {
            StructureRegistry.prefix = "";
            final File backendDir;
            // An existing backend folder counts as ready only if it holds a file named by the
            // reversed key; otherwise every file in it is deleted, so updateStructureFiles will
            // download again.
            if ((backendDir = new File(EpicWorldGenerator.getInstance().getDataFolder().getAbsolutePath() + "/EWGFiles/backend/")).exists()) {
                final File archive;
                if (!(archive = new File(backendDir.getAbsolutePath() + "/" + new StringBuilder(LicenseProvider.getKey()).reverse().toString())).exists()) {
                    for (final File file : backendDir.listFiles()) {
                        file.delete();
                    }
                }
                else {
                    StructureRegistry.backendReady = true;
                }
            }
        }
        catch (Exception ex) {
            final File ewgDir = new File(EpicWorldGenerator.getInstance().getDataFolder().getAbsolutePath() + "/EWGFiles/");
            new File(EpicWorldGenerator.getInstance().getDataFolder().getAbsolutePath() + "/EWGFiles/backend").mkdirs();
            final File backendDir = new File(ewgDir.getAbsolutePath() + "/backend/");
            if (backendDir.listFiles().length == 1) {
                StructureRegistry.backendReady = true;
            }
            else {
                new ErrorLogger("Could not download structure files", new Exception("Could not download structure files"));
            }
        }
    }

    public static void updateStructureFiles() {
        // A canLoad value of "false" skips everything, including loadStructures, so the indexes
        // keep their previous contents.
        if (LoaderPlugin.canLoad.equals("false")) {
            return;
        }
        final File ewgDir = new File(EpicWorldGenerator.getInstance().getDataFolder().getAbsolutePath() + "/EWGFiles/");
        new File(EpicWorldGenerator.getInstance().getDataFolder().getAbsolutePath() + "/EWGFiles/backend").mkdirs();
        ewgDir.mkdirs();
        File file = null;
        try {
            file = new File(ewgDir.getAbsolutePath() + "/backend/" + new StringBuilder(LicenseProvider.getKey()).reverse().toString());
        }
        catch (Exception e) {
            new ErrorLogger("Failed to create temp name", e);
            file = new File(ewgDir.getAbsolutePath() + "/backend/ewgs.zip");
        }
        if (StructureRegistry.backendReady) {
            // When the initializer marked the backend ready, whichever file the backend folder
            // lists first is extracted and no download happens.
            file = new File(ewgDir.getAbsolutePath() + "/backend/").listFiles()[0];
        }
        try {
            if (!file.exists()) {
                file.createNewFile();
            }
            if (!StructureRegistry.backendReady) {
                downloadFile(file, "http://downloads.example/spigotmc/ewgsv8.0.zip");
            }
            new ZipExtractor().extract(file.getAbsolutePath(), ewgDir.getAbsolutePath());
        }
        catch (Exception ex) {
            ex.printStackTrace();
            // A failed download or extraction deletes the archive so a later run starts over;
            // loadStructures still runs on whatever .EWG files already exist.
            file.delete();
        }
        loadStructures();
    }

    public static void loadStructures() {
        // Clearing first matters because register appends, so a reload would otherwise duplicate
        // every entry.
        structuresByType.clear();
        structuresByName.clear();
        structuresByFile.clear();
        for (final File file : new File(EpicWorldGenerator.getInstance().getDataFolder().getAbsolutePath() + "/EWGFiles/").listFiles()) {
            if (!file.isDirectory() && file.getName().endsWith(".EWG") && !file.getName().contains("mine")) {
                // replace strips every ".EWG" occurrence, not only the suffix.
                final String name = file.getName().replace(".EWG", "");
                try {
                    if (name.toLowerCase().contains("theunderground") && Bukkit.getPluginManager().getPlugin("TheUnderground") != null) {
                        file.delete();
                    }
                    else {
                        // The first underscore segment picks the type case-insensitively: "deco"
                        // gives DECO, "custom" gives CUSTOM, anything else TREES. A name without
                        // an underscore throws at index 1 below and is skipped.
                        final GenerationType type = (name.split("_")[0].toUpperCase().equalsIgnoreCase("DECO") ? GenerationType.DECO : (name.split("_")[0].toUpperCase().equalsIgnoreCase("CUSTOM") ? GenerationType.CUSTOM : GenerationType.TREES));
                        final StructureObject structureObject;
                        if ((structureObject = EpicWorldGenerator.getInstance().loadEWG(name)) != null) {
                            register(type, name.split("_")[1].toLowerCase(), structureObject, name);
                            StructureRegistry.structuresByFile.put(name, structureObject);
                        }
                    }
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    @SneakyThrows
    public static void downloadFile(final File file, final String url) {
        BufferedInputStream in = null;
        FileOutputStream fout = null;
        try {
            in = new BufferedInputStream(new URL(url).openStream());
            fout = new FileOutputStream(file);
            final byte[] data = new byte[1024];
            int count;
            while ((count = in.read(data, 0, 1024)) != -1) {
                fout.write(data, 0, count);
            }
        }
        finally {
            if (in != null) {
                in.close();
            }
            if (fout != null) {
                fout.close();
            }
        }
    }

    @SneakyThrows
    public static byte[] computeMd5(final File file) {
        final InputStream fis = new FileInputStream(file);
        final byte[] dataBytes = new byte[1024];
        final MessageDigest md = MessageDigest.getInstance("MD5");
        int nread;
        // read can return 0 before the end of the stream, so only positive counts feed the digest
        // and the loop ends only at -1.
        do {
            nread = fis.read(dataBytes);
            if (nread > 0) {
                md.update(dataBytes, 0, nread);
            }
        } while (nread != -1);
        fis.close();
        return md.digest();
    }

    public static String md5Hex(final File file) {
        String result = "";
        for (final byte b : computeMd5(file)) {
            // Adding 256 always yields three hex digits; dropping the leading "1" zero-pads each
            // byte, e.g. 0x0A gives 266, then "10a", then "0a".
            result += Integer.toString((b & 0xFF) + 256, 16).substring(1);
        }
        return result;
    }

    /**
     * Names follow type_group[_size]. For TREES, the upper-cased third segment must name a
     * StructureSize constant, or valueOf throws after setName and prepare have already run.
     */
    public static void register(final GenerationType key, final String group, final StructureObject structureObject, final String name) {
        structureObject.setName(name);
        structureObject.prepare();
        if (key == GenerationType.TREES) {
            structureObject.size = StructureSize.valueOf(name.split("_")[2].toUpperCase());
        }
        StructureObject[] array;
        // Arrays are replaced, not resized: a group holding 2 objects is copied into a new array
        // of 3, and the new object fills the last slot.
        if ((array = StructureRegistry.structuresByType.get(key, group)) != null) {
            final StructureObject[] grown = new StructureObject[array.length + 1];
            int n = 0;
            for (final StructureObject obj : array) {
                grown[n++] = obj;
            }
            array = grown;
        }
        else {
            array = new StructureObject[1];
        }
        array[array.length - 1] = structureObject;
        StructureRegistry.structuresByType.put(key, group, array);
        if (key == GenerationType.DECO) {
            return;
        }
        final String upperCase = name.split("_")[1].toUpperCase();
        // Appends to the group's list in load order; generateStructure draws from these lists at
        // random.
        if (StructureRegistry.structuresByName.containsKey(upperCase)) {
            final List<StructureObject> list = StructureRegistry.structuresByName.get(upperCase);
            StructureRegistry.structuresByName.remove(upperCase);
            list.add(structureObject);
            StructureRegistry.structuresByName.put(upperCase, list);
        }
        else {
            StructureRegistry.structuresByName.put(upperCase, new LinkedList<StructureObject>(Arrays.asList(structureObject)));
        }
    }

    public static Map<String, StructureObject[]> getStructuresByType(final GenerationType generationType) {
        // Guava's row is a live view backed by the table, so later register or clear calls show
        // through it.
        return StructureRegistry.structuresByType.row(generationType);
    }

    public static StructureObject[] getStructures(final GenerationType key, final String group) {
        // DECO uses the group as given, without lower-casing, and returns the stored array itself;
        // a missing group gives null.
        if (key == GenerationType.DECO) {
            return StructureRegistry.structuresByType.get(key, group);
        }
        final List<StructureObject> list = new ArrayList<StructureObject>();
        if (group == null) {
            return null;
        }
        // Other types lower-case the group to match register's keys and return a fresh copy; the
        // group must be registered, since the looked-up array is iterated directly.
        for (final StructureObject structureObject : StructureRegistry.structuresByType.get(key, group.toLowerCase())) {
            list.add(structureObject);
        }
        return list.toArray(new StructureObject[list.size()]);
    }

    public static List<BlockState> generateStructure(final AbstractWorldGenerator ewgWorld, final EpicBiomeSettings biomeSettings, final Player player, final World world, final Location location, final String group, final Random random) {
        // 999 is the sentinel for no size limit.
        return generateStructure(ewgWorld, biomeSettings, player, world, location, group, random, 999);
    }

    public static List<BlockState> generateStructure(final AbstractWorldGenerator ewgWorld, final EpicBiomeSettings biomeSettings, final Player player, final World world, final Location location, final String group, final Random random, final int maxSize) {
        final String upperCase = group.toUpperCase();
        StructureObject structureObject = null;
        // Sizes compare by StructureSize ordinal: maxSize 1 accepts ordinals 0 and 1 and rejects
        // objects with no size. After 12 unfit draws an empty list is returned. The upper-cased
        // group must exist in structuresByName.
        if (maxSize != 999) {
            int attempts = 0;
            // pick random structures until one fits the size limit, at most 12 tries
            while (structureObject == null || structureObject.size == null || structureObject.size.ordinal() > maxSize) {
                if (attempts >= 12) {
                    structureObject = null;
                    break;
                }
                structureObject = StructureRegistry.structuresByName.get(upperCase).get(random.nextInt(StructureRegistry.structuresByName.get(upperCase).size()));
                ++attempts;
            }
        }
        else {
            structureObject = StructureRegistry.structuresByName.get(upperCase).get(random.nextInt(StructureRegistry.structuresByName.get(upperCase).size()));
        }
        if (structureObject == null) {
            return new ArrayList<BlockState>();
        }
        return structureObject.previewBlockStates(ewgWorld, biomeSettings, world, random, location.getBlockX(), location.getBlockY(), location.getBlockZ(), true);
    }

    public static List<BlockState> generateFromFile(final Random random, final Location location, final String fileName) {
        final StructureObject structureObject;
        // fileName is the file name without .EWG; an unknown name gives an empty list.
        if ((structureObject = StructureRegistry.structuresByFile.get(fileName)) == null) {
            return new ArrayList<BlockState>();
        }
        return structureObject.collectBlockStates(location.getWorld(), random, location.getBlockX(), location.getBlockY(), location.getBlockZ(), true);
    }
}
