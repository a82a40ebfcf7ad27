package com.bravimex.epicworldgenerator;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import bravimex.EwgWorldRegistry;
import bravimex.NormalWorldGenerator;

import org.bukkit.Bukkit;
import org.bukkit.World;
import org.bukkit.craftbukkit.Main;
import org.bukkit.craftbukkit.v1_13_R2.CraftServer;
import org.bukkit.craftbukkit.v1_13_R2.entity.CraftPlayer;

/**
 * Starts the stand-in server with the plugin as the start does (each test class runs in its own JVM), and reaches
 * what lies behind the licence check, which refuses, by calling it directly.
 */
public final class TestServer {

    public static CraftServer server;
    public static File dir;

    private TestServer() {
    }

    /** Starts a server in a new folder with the plugin (and the given extra plugin jars or folders) loaded and enabled. */
    public static void start(boolean paper, File... plugins) throws Exception {
        dir = Files.createTempDirectory("ewg-server").toFile();
        List<String> args = new ArrayList<>(Arrays.asList("--dir", dir.getPath(), "--seed", "12345",
                "--plugin", System.getProperty("ewg.pluginDir", "target/classes")));
        if (paper) args.add("--paper");
        for (File plugin : plugins) args.addAll(Arrays.asList("--plugin", plugin.getPath()));
        server = Main.start(args.toArray(new String[0]));
    }

    /** What onEnable does after the licence check to serve worlds and commands. */
    public static void behindLicence() throws Exception {
        sync(() -> {
            EpicWorldGeneratorCommand.register();
            EwgWorldRegistry.register(NormalWorldGenerator.class, World.Environment.NORMAL);
            return null;
        });
    }

    public static World loadWorld(String name) throws Exception {
        return sync(() -> server.loadWorld(name));
    }

    public static <T> T sync(Callable<T> work) throws Exception {
        return server.getScheduler().callSync(work);
    }

    /** The messages a player's command sends him. */
    public static List<String> run(CraftPlayer player, String command) throws Exception {
        player.messages.clear();
        sync(() -> player.performCommand(command));
        return new ArrayList<>(player.messages);
    }

    /** The jar or folder a stand-in plugin's class was loaded from. */
    public static File locationOf(Class<?> type) throws Exception {
        return new File(type.getProtectionDomain().getCodeSource().getLocation().toURI());
    }

    public static EpicWorldGenerator plugin() {
        return (EpicWorldGenerator) Bukkit.getPluginManager().getPlugin("EpicWorldGenerator");
    }
}
