// Stand-in for CraftBukkit (server host): the server start:
// [--paper] [--dir <serverDir>] [--seed <seed>] [--plugin <jar or folder>]... [--world <name>]...
// Loads the plugins (onLoad), enables "load: STARTUP" ones, loads the worlds, enables the rest, then runs console
// commands from standard input until "stop" (or end of input).
package org.bukkit.craftbukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.craftbukkit.v1_13_R2.CraftServer;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginLoadOrder;
import org.bukkit.plugin.SimplePluginManager;

/**
 * Reads its own flags rather than CraftBukkit's options, and loads just the plugin files named by
 * --plugin, not a plugins folder.
 */
public final class Main {
    private Main() {
    }

    public static CraftServer start(String... args) throws Exception {
        boolean paper = false;
        File dir = new File(".");
        Long seed = null;
        List<File> plugins = new ArrayList<>();
        List<String> worlds = new ArrayList<>();
        for (int i = 0; i < args.length; i++) {
            switch (args[i]) {
                case "--paper": paper = true; break;
                case "--dir": dir = new File(args[++i]); break;
                case "--seed": seed = Long.parseLong(args[++i]); break;
                case "--plugin": plugins.add(new File(args[++i])); break;
                case "--world": worlds.add(args[++i]); break;
                default: throw new IllegalArgumentException("Unknown option " + args[i]);
            }
        }
        final CraftServer server = new CraftServer(dir, paper, seed);
        Bukkit.setServer(server);
        System.out.println("This server is running " + server.getName() + " version " + server.getVersion());
        server.getScheduler().callSync(() -> {
            SimplePluginManager manager = server.getPluginManager();
            for (File file : plugins) {
                try {
                    Plugin plugin = manager.loadPlugin(file);
                    if (plugin != null) plugin.onLoad();
                } catch (Throwable e) {
                    System.err.println("Could not load '" + file + "'");
                    e.printStackTrace();
                }
            }
            enablePlugins(manager, PluginLoadOrder.STARTUP);
            // Only worlds named by --world are loaded, so with none there is no world at all,
            // where CraftBukkit loads its default world.
            for (String world : worlds) server.loadWorld(world);
            enablePlugins(manager, PluginLoadOrder.POSTWORLD);
            System.out.println("Done! For help, type \"help\"");
            return null;
        });
        return server;
    }

    private static void enablePlugins(SimplePluginManager manager, PluginLoadOrder order) {
        for (Plugin plugin : manager.getPlugins()) if (plugin.getDescription().getLoad() == order) manager.enablePlugin(plugin);
    }

    public static void main(String[] args) throws Exception {
        final CraftServer server = start(args);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while (!server.isStopped() && (line = in.readLine()) != null) {
            final String command = line.trim();
            if (command.isEmpty()) continue;
            try {
                server.getScheduler().callSync(() -> server.dispatchCommand(server.getConsoleSender(), command));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        server.getScheduler().callSync(() -> {
            server.shutdown();
            return null;
        });
        System.exit(0);
    }
}
