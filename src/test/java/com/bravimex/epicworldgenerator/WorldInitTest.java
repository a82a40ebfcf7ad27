/*
 * Checks what happens when a world loads after the commands and the normal-world generator are
 * registered. The registry builds a NormalWorldGenerator for the world, writes world and per-biome
 * settings JSON into its folder, and sets its chunk generator on the world's chunk provider. The
 * tests also run /ewg help, bugreport and tp as a player, and check which worlds the registry
 * serves.
 */
package com.bravimex.epicworldgenerator;

import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.List;

import bravimex.AbstractWorldGenerator;
import bravimex.Biome2;
import bravimex.ChunkGeneratorHandle;
import bravimex.EwgWorldRegistry;
import bravimex.JsonIO;
import bravimex.NormalWorldGenerator;

import org.bukkit.World;
import org.bukkit.WorldType;
import org.bukkit.craftbukkit.v1_13_R2.CraftWorld;
import org.bukkit.craftbukkit.v1_13_R2.entity.CraftPlayer;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class WorldInitTest {
    static World world;

    @BeforeAll
    static void start() throws Exception {
        TestServer.start(false);
        TestServer.behindLicence();
        world = TestServer.loadWorld("world");
    }

    @Test
    void worldInitBuildsWritesAndInjectsTheGenerator() {
        AbstractWorldGenerator generator = EwgWorldRegistry.worlds.get("world");
        assertInstanceOf(NormalWorldGenerator.class, generator);
        File settings = new File(world.getWorldFolder(), "settings");
        // Each settings file only has to be non-empty; there is one JSON file per biome under
        // biomes/default.
        assertTrue(new File(settings, "world-settings.json").length() > 0);
        for (Biome2 biome : generator.getBiomeManager().getBiomes())
            assertTrue(new File(settings, "biomes/default/" + biome.getName() + ".json").length() > 0, biome.getName());
        assertInstanceOf(ChunkGeneratorHandle.class, ((CraftWorld) world).getHandle().getChunkProviderServer().getChunkGenerator());
        assertTrue(new File(TestServer.plugin().getDataFolder(), "settings.json").length() < 1000);
    }

    @Test
    void commandsAnswerAPlayer() throws Exception {
        CraftPlayer player = TestServer.server.join("Alex");
        List<String> help = TestServer.run(player, "ewg");
        assertTrue(help.stream().anyMatch(m -> m.contains("/ewg tp <biome name>")), help.toString());
        List<String> report = TestServer.run(player, "ewg bugreport");
        // The seed 12345 that TestServer.start passes shows up as the world's pseudorandom number.
        assertTrue(report.contains("§8[§7*§8] §cPseudorandom number for the world: §712345"), report.toString());
        // Without a biome name, tp lists the world's biomes, one ' * name' line each.
        List<String> tp = TestServer.run(player, "ewg tp");
        for (Biome2 biome : EwgWorldRegistry.worlds.get("world").getBiomeManager().getBiomes())
            assertTrue(tp.contains(" * " + biome.getName()), tp.toString());
    }

    @Test
    void registryBuildsOneGeneratorPerWorldOnlyWhereItApplies() throws Exception {
        AbstractWorldGenerator generator = EwgWorldRegistry.worlds.get("world");
        // getGenerator returns the instance built at load rather than a new one.
        assertSame(generator, EwgWorldRegistry.getGenerator(world));
        // A null world and a nether-environment world both get no generator.
        assertNull(EwgWorldRegistry.getGenerator(null));
        assertNull(EwgWorldRegistry.getGenerator(CraftWorld.create(new File(TestServer.dir, "nether"), "nether", 1,
                World.Environment.NETHER, WorldType.NORMAL)));
        // Adding the world's name to the excluded list turns off even an already built generator;
        // the name is removed again because the settings are shared with the other tests.
        JsonIO.getSettings().getExcludedWorlds().add("world");
        assertNull(EwgWorldRegistry.getGenerator(world));
        JsonIO.getSettings().getExcludedWorlds().remove("world");
    }
}
