/*
 * Runs as a Bukkit plugin entry point that sets up loading state. The constructor records the jar
 * file this class came from and deletes a zip under the data folder. onLoad sets the static
 * canLoad flag to "true", reads a key from LicenseProvider, and schedules a repeating task on a
 * single-thread scheduler. That task builds an Updater when it is created, and each run sets
 * canLoad to "true" again. createChecksum hashes a file with MD5 in 1 KiB chunks.
 */
package com.bravimex.epicworldgenerator;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import lombok.SneakyThrows;

import bravimex.LicenseProvider;
import bravimex.Updater;

import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

import com.bravimex.epicworldgenerator.structures.StructureSettings;

public class LoaderPlugin extends JavaPlugin implements Listener
{
    public static String message, licenseKey ;

    /**
     * Field initializers such as plugin = null run before this body, so the assignment here is the
     * value that sticks. Both steps share one try whose catch ignores every exception, so a
     * failure resolving the jar path also skips the delete.
     */
    LoaderPlugin()
    {
        try
        {
            this.plugin = new File(LoaderPlugin.class.getProtectionDomain().getCodeSource().getLocation().toURI().getPath());
            new File(getDataFolder().getAbsolutePath() + "/EWGFiles/backend/ewgs.zip").delete();
        }catch (Exception e) {}

    }

    /**
     * Held as the string "true" or "false" rather than a boolean; it starts as "false" and onLoad
     * and the scheduled task set it to "true".
     */
    public static String canLoad = "false";

    public void onLoad()
    {
        canLoad = "true";
        this.licenseKey = LicenseProvider.getKey();

        // The Updater field is initialized when this anonymous object is constructed, which
        // happens during onLoad before scheduling. With an initial delay of 0 and a period of 4000
        // seconds, the first run is immediate.
        this.scheduler.scheduleAtFixedRate(new Runnable()
        {
            Updater updater = new Updater(EpicWorldGenerator.getInstance(), StructureSettings.buildId, StructureSettings.serialCode);

            @Override
            public void run()
            {
                canLoad = "true";
            }
        }, 0L, 4000L, TimeUnit.SECONDS);
    }

    @SneakyThrows
    public byte [] createChecksum(String path)
    {
        InputStream stream = new FileInputStream(path);
        byte[] buffer = new byte[1024];
        MessageDigest digest = MessageDigest.getInstance("MD5");
        int read;

        do {
            read = stream.read(buffer);
            if (read > 0)
            {
                digest.update(buffer, 0, read);
            }
        } while(read != -1);

        stream.close();
        return digest.digest();
    }

    private final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();
    public String src = "com/bravimex/epicworldgenerator/EpicWorldGenerator.class";
    public File plugin = null;

}
