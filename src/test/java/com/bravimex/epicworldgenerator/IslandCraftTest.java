/*
 * Checks that a world generated while the IslandCraft plugin is active uses the island biome
 * layer. The test starts a server with IslandCraft, has it manage the world islands and writes an
 * EWG mapping from three IslandCraft biomes to EWG biomes. It then compares the world's layer with
 * an IslandPatternGenerator of the same seed and with a plain BiomeLayer: mapped island columns
 * take the mapped biome and every other column the base biome. paper() picks the server kind, so
 * the subclass runs the same test on the other kind.
 */
package com.bravimex.epicworldgenerator;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Set;

import bravimex.AbstractWorldGenerator;
import bravimex.BiomeLayer;
import bravimex.EwgWorldRegistry;
import bravimex.IslandBiomeLayer;
import com.github.hoqhuuep.islandcraft.IslandCraftPlugin;
import com.github.hoqhuuep.islandcraft.IslandPatternGenerator;
import com.github.hoqhuuep.islandcraft.api.ICBiome;

import org.bukkit.World;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.junit.jupiter.api.Test;

class IslandCraftTest {

    boolean paper() {
        return false;
    }

    @Test
    void islandColumnsTakeTheMappedBiomesAndAMissingBiomeKeepsTheBase() throws Exception {
        TestServer.start(paper(), TestServer.locationOf(IslandCraftPlugin.class));
        TestServer.behindLicence();
        PluginManager plugins = TestServer.server.getPluginManager();
        Plugin islandCraft = plugins.getPlugin("IslandCraft");
        // IslandCraft reads worlds.txt when enabled, so it is disabled and enabled again after the
        // file names the world.
        islandCraft.getDataFolder().mkdirs();
        Files.write(new File(islandCraft.getDataFolder(), "worlds.txt").toPath(), "islands".getBytes());
        TestServer.sync(() -> {
            plugins.disablePlugin(islandCraft);
            plugins.enablePlugin(islandCraft);
            return null;
        });
        File mappings = new File(TestServer.dir, "islands/settings/IslandCraftSettings.json");
        mappings.getParentFile().mkdirs();
        Files.write(mappings.toPath(), ("{\"mappings\":[{\"islandCraftBiome\":\"PLAINS\",\"ewgBiome\":\"Stone Island\"},"
                + "{\"islandCraftBiome\":\"EXTREME_HILLS\",\"ewgBiome\":\"Pine Island\"},"
                + "{\"islandCraftBiome\":\"SWAMPLAND\",\"ewgBiome\":\"Desert Island\"}]}").getBytes());
        World world = TestServer.loadWorld("islands");
        AbstractWorldGenerator generator = EwgWorldRegistry.getGenerator(world);
        BiomeLayer layer = (BiomeLayer) EpicWorldGenerator.getNativeBridge().getChunkGenerator(generator).getBiomeProvider();
        assertInstanceOf(IslandBiomeLayer.class, layer);
        BiomeLayer base = new BiomeLayer(generator);
        IslandPatternGenerator islands = new IslandPatternGenerator(world.getSeed());
        Set<String> seen = new HashSet<>();
        // Samples every 8 blocks: 64 values of x from -256 to 248 and 96 of z from -256 to 504,
        // 6144 columns in all.
        for (int x = -256; x < 256; x += 8) {
            for (int z = -256; z < 512; z += 8) {
                ICBiome biome = islands.generateBiome(x, z);
                // SWAMPLAND gives null here, so its columns expect the base biome, as if the
                // mapping were absent.
                String mapped = biome == ICBiome.PLAINS ? "Stone Island" : biome == ICBiome.EXTREME_HILLS ? "Pine Island" : null;
                // A column counts as island when the layer's height is more than five below sea
                // level.
                boolean island = layer.getHeight(x, z) < generator.getSettings().getSeaLevel() - 5;
                String name = layer.getBiome(x, z).getName();
                assertEquals(island && mapped != null ? mapped : base.getBiome(x, z).getName(), name, x + " " + z);
                // Pairs from island columns prove the grid met all three kinds; SWAMPLAND only has
                // to appear, under any name.
                if (island) seen.add(biome + ">" + name);
            }
        }
        assertTrue(seen.contains("PLAINS>Stone Island") && seen.contains("EXTREME_HILLS>Pine Island")
                && seen.stream().anyMatch(s -> s.startsWith("SWAMPLAND>")), seen.toString());
        // The island of SWAMPLAND, mapped to a biome the world lacks, generates.
        assertTrue(TestServer.sync(() -> world.loadChunk(-8, 8, true) && world.getHighestBlockYAt(-128, 128) > 0));
    }
}
