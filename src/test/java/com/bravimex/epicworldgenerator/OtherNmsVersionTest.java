/*
 * Loads the plugin on a server whose class sits in a 1.12 CraftBukkit package and checks that
 * onLoad picks no native bridge and tells the console that the build targets 1.13.2.
 */
package com.bravimex.epicworldgenerator;

import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.bukkit.Bukkit;
import org.bukkit.command.SimpleCommandMap;
import org.bukkit.craftbukkit.v1_12_R1.OldServer;
import org.bukkit.craftbukkit.v1_13_R2.CraftServer;
import org.bukkit.plugin.SimplePluginManager;
import org.junit.jupiter.api.Test;

class OtherNmsVersionTest {

    @Test
    void serverOfAnotherNmsVersionGetsNoBridge() throws Exception {
        CraftServer host = new CraftServer(Files.createTempDirectory("ewg-server").toFile(), false, 1L);
        OldServer server = new OldServer(host);
        Bukkit.setServer(server);
        new SimplePluginManager(server, new SimpleCommandMap())
                .loadPlugin(new File(System.getProperty("ewg.pluginDir", "target/classes"))).onLoad();
        assertNull(EpicWorldGenerator.getNativeBridge());
        // The console line names the expected version and the version found, which is the 1_12_R1
        // package of the server Bukkit was given.
        assertTrue(String.join("\n", host.getConsoleSender().messages).contains("This version is made for 1.13.2 You are using 1_12_R1"));
    }
}
