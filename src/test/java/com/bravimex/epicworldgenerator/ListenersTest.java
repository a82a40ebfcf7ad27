/*
 * Drives the plugin's listeners by firing Bukkit events on the server thread and checking what
 * they cancel or change: sideways water flow, breaking wood, leaf decay, world initialisation and
 * a placeholder. One server and world are shared, with a global settings file written before the
 * world loads. settings() rewrites that file and clears the cached copy in JsonIO. A listener at
 * the lowest priority records early-* worlds' terrain as first loaded, so the world-init test can
 * tell whether chunks were regenerated.
 */
package com.bravimex.epicworldgenerator;

import static com.bravimex.epicworldgenerator.TestServer.server;
import static com.bravimex.epicworldgenerator.TestServer.sync;
import static org.bukkit.Material.*;
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import be.maximvdw.placeholderapi.PlaceholderAPI;
import bravimex.EwgWorldRegistry;
import bravimex.JsonIO;
import bravimex.PlaceholderHook;
import net.minecraft.server.v1_13_R2.BlockLeaves;
import net.minecraft.server.v1_13_R2.ChunkProviderGenerate;

import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.WorldType;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.craftbukkit.v1_13_R2.CraftWorld;
import org.bukkit.craftbukkit.v1_13_R2.block.CraftBlock;
import org.bukkit.craftbukkit.v1_13_R2.util.CraftMagicNumbers;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockFromToEvent;
import org.bukkit.event.block.LeavesDecayEvent;
import org.bukkit.event.world.WorldInitEvent;
import org.bukkit.generator.ChunkGenerator;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ListenersTest {
    static World world;
    /** Heights of chunk (0,0)'s first row in worlds named "early-*", as another plugin loaded it before EWG's handler. */
    static final Map<String, String> early = new HashMap<>();

    @BeforeAll
    static void start() throws Exception {
        TestServer.start(false);
        // Written before the first world loads: water flow limited and a world named excluded left
        // out.
        settings(true);
        TestServer.behindLicence();
        server.getPluginManager().registerEvents(new Listener() {
            @EventHandler(priority = EventPriority.LOWEST)
            public void onInit(WorldInitEvent e) {
                // 16 columns are chunk (0,0)'s row at z 0.
                if (e.getWorld().getName().startsWith("early")) early.put(e.getWorld().getName(), heights(e.getWorld(), 16));
            }
        }, TestServer.plugin());
        world = TestServer.loadWorld("world");
    }

    /** Writes the global settings file; the plugin reads it anew, as after a restart. */
    static void settings(boolean limitWaterFlow) throws Exception {
        File file = new File(TestServer.plugin().getDataFolder(), "settings.json");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), ("{\"limitWaterFlow\":" + limitWaterFlow + ",\"excludedWorlds\":[\"excluded\"]}").getBytes());
        // JsonIO keeps the parsed settings in a static field; nulling it forces the next read to
        // come from the new file.
        Field cached = JsonIO.class.getDeclaredField("settings");
        cached.setAccessible(true);
        cached.set(null, null);
    }

    /**
     * Space-separated highest block Y of x 0 to columns-1 at z 0; a prefix of 16 values therefore
     * compares chunk 0 alone.
     */
    static String heights(World w, int columns) {
        StringBuilder s = new StringBuilder();
        for (int x = 0; x < columns; x++) s.append(w.getHighestBlockYAt(x, 0)).append(' ');
        return s.toString();
    }

    static <E extends Event> E call(E event) {
        server.getPluginManager().callEvent(event);
        return event;
    }

    /**
     * Puts water at (0, y, 8) flowing into a cleared (1, y, 8), with air above the target and the
     * given block below, and reports whether the listener cancelled the flow.
     */
    static boolean flowCancelled(int y, Material below) throws Exception {
        return sync(() -> {
            Block from = world.getBlockAt(0, y, 8), to = world.getBlockAt(1, y, 8);
            from.setType(WATER);
            to.setType(AIR);
            to.getRelative(BlockFace.UP).setType(AIR);
            to.getRelative(BlockFace.DOWN).setType(below);
            return call(new BlockFromToEvent(from, to)).isCancelled();
        });
    }

    @Test
    void sidewaysWaterHighAboveSeaLevelOverWaterIsStoppedOnlyWithTheSetting() throws Exception {
        // Sea level + 25 over water is stopped, sea level + 24 is not, and nothing is stopped over
        // stone or once the setting is off.
        int y = EwgWorldRegistry.getGenerator(world).getSettings().getSeaLevel() + 25;
        assertTrue(flowCancelled(y, WATER));
        assertFalse(flowCancelled(y, STONE));
        assertFalse(flowCancelled(y - 1, WATER));
        settings(false);
        assertFalse(flowCancelled(y, WATER));
        // Restores the setting the other tests expect.
        settings(true);
    }

    /**
     * Places oak leaves marked persistent without applying physics, so neighbours do not change
     * them first.
     */
    static void leaves(Block b) {
        ((CraftBlock) b).setTypeAndData(CraftMagicNumbers.getBlock(OAK_LEAVES).getBlockData().set(BlockLeaves.PERSISTENT, true), false);
    }

    static boolean persistent(Block b) {
        return ((CraftBlock) b).getNMS().get(BlockLeaves.PERSISTENT);
    }

    @Test
    void brokenWoodBecomesLogAndFreesTheLeavesAroundIt() throws Exception {
        sync(() -> {
            // near lies 4, 9 and -5 blocks from the wood and is freed; far lies 5 along x and
            // stays persistent.
            Block wood = world.getBlockAt(8, 120, 8), near = world.getBlockAt(12, 129, 3), far = world.getBlockAt(13, 120, 8);
            Block stone = world.getBlockAt(8, 160, 8), overStone = world.getBlockAt(8, 161, 8);
            wood.setType(OAK_WOOD);
            stone.setType(STONE);
            for (Block b : new Block[] {near, far, overStone}) leaves(b);
            call(new BlockBreakEvent(wood, null));
            call(new BlockBreakEvent(stone, null));
            assertEquals(OAK_LOG, wood.getType());
            assertFalse(persistent(near));
            assertTrue(persistent(far));
            // Breaking stone changes neither the stone nor the leaves above it.
            assertEquals(STONE, stone.getType());
            assertTrue(persistent(overStone));
            return null;
        });
    }

    @Test
    void leavesDoNotDecayOverGrassOrSand() throws Exception {
        sync(() -> {
            Block leaves = world.getBlockAt(4, 150, 4);
            leaves.setType(OAK_LEAVES);
            for (Material ground : new Material[] {GRASS_BLOCK, SAND, STONE}) {
                leaves.getRelative(BlockFace.DOWN).setType(ground);
                // Cancelled over grass and sand, not over stone.
                assertEquals(ground == GRASS_BLOCK || ground == SAND, call(new LeavesDecayEvent(leaves)).isCancelled(), ground.name());
            }
            return null;
        });
    }

    @Test
    void worldInitSkipsWorldsNotForItAndRegeneratesTheChunksOfANewWorld() throws Exception {
        // Each of these is skipped for its own reason: the name is in excludedWorlds, the type is
        // flat, or the world brings its own generator.
        World excluded = TestServer.loadWorld("excluded");
        World flat = sync(() -> server.loadWorld("flat", WorldType.FLAT, null));
        World own = sync(() -> server.loadWorld("own", WorldType.NORMAL, new ChunkGenerator() { }));
        for (World w : new World[] {excluded, flat, own}) {
            assertNull(EwgWorldRegistry.worlds.get(w.getName()), w.getName());
            assertInstanceOf(ChunkProviderGenerate.class, ((CraftWorld) w).getHandle().getChunkProviderServer().getChunkGenerator());
        }
        File settings = new File(world.getWorldFolder(), "settings/world-settings.json");
        // early-old and early-converted get a copy of the main world's settings, early-converted
        // also an empty data folder, and early-new gets neither.
        for (String name : new String[] {"early-old", "early-converted"}) {
            new File(TestServer.dir, name + "/settings").mkdirs();
            Files.copy(settings.toPath(), new File(TestServer.dir, name + "/settings/world-settings.json").toPath());
        }
        new File(TestServer.dir, "early-converted/data").mkdirs();
        // new (no settings) and converted (empty data/) worlds regenerate chunks 0 and 1 to EWG's terrain; an old one keeps chunk 0
        String ewg = sync(() -> heights(world, 32));
        for (String name : new String[] {"early-new", "early-old", "early-converted"}) {
            World w = TestServer.loadWorld(name);
            String now = sync(() -> heights(w, 32));
            assertNotNull(EwgWorldRegistry.worlds.get(name));
            // The early heights differ from EWG's, so a match afterwards can only come from
            // regeneration.
            assertFalse(ewg.startsWith(early.get(name)));
            if (name.equals("early-old")) assertTrue(now.startsWith(early.get(name)), now);
            else assertEquals(ewg, now, name);
        }
    }

    @Test
    void placeholderGivesThePreGenerationProgress() {
        // With no pre-generation running the progress reads 0%; a null player is accepted here.
        PlaceholderHook.register();
        assertEquals("Progress: 0%", PlaceholderAPI.replacePlaceholders(null, "Progress: {ewg_progress}"));
    }
}
