/*
 * Drives the plugin's structure features on a test server with WorldEdit: /ewg create and paste,
 * sapling overrides, trees in generated chunks, decoration lookup, an unreadable structure file
 * and chest items. start() runs once and fixes the order the tests rely on: it places the PLACED
 * blocks, selects (0, 150, 0) to (2, 152, 2) for the player, saves that as the structure "tree",
 * copies the file under two tree names, reloads the registry and only then loads the "trees"
 * world. The tests share the static worlds, player and folder, and some change the world or
 * generator settings.
 */
package com.bravimex.epicworldgenerator.structures;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import bravimex.AbstractWorldGenerator;
import bravimex.ConfigItem;
import bravimex.EwgWorldRegistry;
import bravimex.StructureRegistry;

import com.bravimex.epicworldgenerator.TestServer;
import com.sk89q.worldedit.bukkit.WorldEditPlugin;
import com.sk89q.worldedit.bukkit.selections.CuboidSelection;

import net.minecraft.server.v1_13_R2.BlockPosition;
import net.minecraft.server.v1_13_R2.NBTTagCompound;
import net.minecraft.server.v1_13_R2.TileEntity;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.TreeType;
import org.bukkit.World;
import org.bukkit.craftbukkit.v1_13_R2.CraftWorld;
import org.bukkit.craftbukkit.v1_13_R2.entity.CraftPlayer;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.event.world.StructureGrowEvent;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class StructuresTest {
    /**
     * Set once in start(); trees is loaded only after the tree structures exist.
     */
    static World world, trees;
    static CraftPlayer player;
    static File ewgFiles;
    // offset from the centre (1, 150, 1) -> material; -1,-2,-1 sits on the selection's maximum corner (2, 152, 2)
    static final Map<String, Material> PLACED = new HashMap<>();

    @BeforeAll
    static void start() throws Exception {
        TestServer.start(false, TestServer.locationOf(WorldEditPlugin.class));
        TestServer.behindLicence();
        world = TestServer.loadWorld("world");
        player = TestServer.server.join("Alex");
        ewgFiles = new File(TestServer.plugin().getDataFolder(), "EWGFiles");
        ewgFiles.mkdirs();
        PLACED.put("0,0,0", Material.GOLD_BLOCK);
        PLACED.put("0,-1,0", Material.BIRCH_LEAVES);
        PLACED.put("0,-2,0", Material.DIAMOND_BLOCK);
        PLACED.put("-1,-2,-1", Material.RED_WOOL);
        TestServer.sync(() -> {
            for (Map.Entry<String, Material> e : PLACED.entrySet()) {
                String[] o = e.getKey().split(",");
                // Each offset is subtracted from the centre, so offset 0,-2,0 lands at (1, 152, 1)
                // and the chest's 1,0,1 later lands at (0, 150, 0).
                world.getBlockAt(1 - Integer.parseInt(o[0]), 150 - Integer.parseInt(o[1]), 1 - Integer.parseInt(o[2])).setType(e.getValue());
            }
            ((WorldEditPlugin) Bukkit.getPluginManager().getPlugin("WorldEdit")).setSelection(player,
                    new CuboidSelection(world, new Location(world, 0, 150, 0), new Location(world, 2, 152, 2)));
            return null;
        });
        // the same blocks as a tree: "fantasy" trees grow from oak saplings, "swamp" trees are the Swamp biome's own
        run("ewg create 1 150 1 tree");
        // Creating with the name "tree" writes CUSTOM_tree.EWG, so both copies hold the same four
        // blocks under TREES_ names.
        for (String name : new String[]{"TREES_fantasy_SMALL_1", "TREES_swamp_SMALL_1"})
            Files.copy(new File(ewgFiles, "CUSTOM_tree.EWG").toPath(), new File(ewgFiles, name + ".EWG").toPath());
        // Reloaded before the "trees" world loads, so both copies are already registered when its
        // chunks generate.
        StructureRegistry.loadStructures();
        trees = TestServer.loadWorld("trees");
    }

    @Test
    void createWritesTheSelectedBlocksAndPastePlacesThem() throws Exception {
        // a locked chest at offset 1,0,1: its tile data goes into the file and comes back with the paste
        Map<String, Material> placed = new HashMap<>(PLACED);
        placed.put("1,0,1", Material.CHEST);
        // Turns (0, 150, 0) into the chest at offset 1,0,1 and sets a Lock tag of "key" on its
        // tile entity.
        TestServer.sync(() -> {
            world.getBlockAt(0, 150, 0).setType(Material.CHEST);
            NBTTagCompound lock = tile(0, 150, 0).aa_();
            lock.setString("Lock", "key");
            tile(0, 150, 0).load(lock);
            return null;
        });
        run("ewg create 1 150 1 test");
        File file = new File(ewgFiles, "CUSTOM_test.EWG");
        StructureObject saved;
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            saved = (StructureObject) in.readObject();
        }
        Map<String, Material> read = new HashMap<>();
        for (StructureObject.SOBlock b : saved.blocks) read.put(b.x + "," + b.y + "," + b.z, b.getMaterial());
        // Map equality means the file holds exactly these five blocks at these offsets; any other
        // cell of the 3x3x3 selection that got saved would fail it.
        assertEquals(placed, read);

        StructureRegistry.loadStructures();
        player.teleport(new Location(world, 20.5, 120, 30.5));
        run("ewg paste CUSTOM_test");
        for (Map.Entry<String, Material> e : placed.entrySet()) {
            String[] o = e.getKey().split(",");
            // The test expects the paste centred on the player's block (20, 120, 30), again minus
            // the offset: -1,-2,-1 must be red wool at (21, 122, 31).
            assertEquals(e.getValue(), world.getBlockAt(20 - Integer.parseInt(o[0]), 120 - Integer.parseInt(o[1]), 30 - Integer.parseInt(o[2])).getType(), e.getKey());
        }
        // The chest at offset 1,0,1 sits at (19, 120, 29); its Lock tag must survive both create
        // and paste.
        assertEquals("key", TestServer.sync(() -> tile(19, 120, 29).aa_().getString("Lock")));
    }

    @Test
    void badArgumentsGiveTheCommandsMessages() throws Exception {
        assertTrue(run("ewg paste CUSTOM_nothing").get(0).contains("could not find object"));
        assertTrue(run("ewg paste").get(0).contains("please use: /ewg paste <name>"));
        // Three numbers and no name are too few arguments, so create answers with its usage line.
        assertTrue(run("ewg create 1 2 3").get(0).contains("use /ewg create <center X> <center Y> <center Z> <name>"));
    }

    @Test
    void saplingGrowsIntoAConfiguredTreeWhereSaplingsAreOverridden() throws Exception {
        AbstractWorldGenerator generator = EwgWorldRegistry.worlds.get("trees");
        assertEquals(Arrays.asList("TREES_fantasy_SMALL_1"), generator.getSettings().saplingTreeMap.get(TreeType.TREE));
        List<Material> grown = grow(200, 200);
        // The structure's centre column read upward from the sapling (offsets 0,0,0, then 0,-1,0,
        // then 0,-2,0), so the tree's centre replaces the sapling.
        assertEquals(Arrays.asList(Material.GOLD_BLOCK, Material.BIRCH_LEAVES, Material.DIAMOND_BLOCK), grown);
        // the override fires its own grow event for the big tree: a tree configured for it grows all the same
        generator.getSettings().saplingTreeMap.put(TreeType.BIG_TREE, Arrays.asList("TREES_fantasy_SMALL_1"));
        assertEquals(grown, grow(210, 210));
        generator.getSettings().overrideSaplings = false;
        // With overrides off nothing answers the hand-made event, so the sapling stays and the two
        // blocks above remain air.
        assertEquals(Arrays.asList(Material.OAK_SAPLING, Material.AIR, Material.AIR), grow(220, 220));
    }

    @Test
    void generatedChunksOfABiomeWithConfiguredTreesContainThem() throws Exception {
        // Scans x 160..223, z -224..-161, y 40..119; every gold block found must carry the whole
        // tree, down to the red wool at (x+1, y+2, z+1) for offset -1,-2,-1.
        int found = TestServer.sync(() -> {
            int n = 0;
            for (int x = 160; x < 224; x++)
                for (int z = -224; z < -160; z++)
                    for (int y = 40; y < 120; y++)
                        if (trees.getBlockAt(x, y, z).getType() == Material.GOLD_BLOCK) {
                            n++;
                            assertEquals(Material.BIRCH_LEAVES, trees.getBlockAt(x, y + 1, z).getType());
                            assertEquals(Material.DIAMOND_BLOCK, trees.getBlockAt(x, y + 2, z).getType());
                            assertEquals(Material.RED_WOOL, trees.getBlockAt(x + 1, y + 2, z + 1).getType());
                        }
            return n;
        });
        assertTrue(found > 0);
    }

    @Test
    @SuppressWarnings("unchecked")
    void decorationsLookedUpTwiceAreRegisteredOnce() throws Exception {
        // Registers the tree file again, as a decoration under the name DECO_bigRock_1 and the
        // lower-case key "bigrock".
        StructureRegistry.register(GenerationType.DECO, "bigrock", TestServer.plugin().loadEWG("CUSTOM_tree"), "DECO_bigRock_1");
        Field field = StructureSettings.class.getDeclaredField("objects");
        field.setAccessible(true);
        Map<String, List<StructureSettings>> objects = (Map<String, List<StructureSettings>>) field.get(null);
        for (int i = 0; i < 2; i++) assertEquals(1, StructureSettings.findObjects("bigRock", 0.5, 60, 70).size());
        // Two lookups with the mixed-case "bigRock" each return one entry, and the name still maps
        // to a single settings object, so the second lookup added no duplicate.
        assertEquals(1, objects.get("DECO_bigRock_1").size());
    }

    @Test
    void anUnreadableStructureFileIsClosed() throws Exception {
        File file = new File(ewgFiles, "DECO_empty_1.EWG");
        // A stream holding only its header and no object, so reading a structure from it fails and
        // loadEWG must give null.
        new ObjectOutputStream(new FileOutputStream(file)).close();
        assertNull(TestServer.plugin().loadEWG("DECO_empty_1"));
        // /proc/self/fd lists this JVM's open descriptors (Linux only); none may still point to
        // the file.
        for (File fd : new File("/proc/self/fd").listFiles()) assertNotEquals(file.getCanonicalPath(), fd.getCanonicalPath());
        assertTrue(file.delete());
    }

    @Test
    void chestItemKeepsItsMaterialAmountAndEnchantments() {
        // DURABILITY is Bukkit's name for the Unbreaking enchantment.
        Enchantment unbreaking = Enchantment.getByName("DURABILITY");
        ConfigItem item = new ConfigItem(Material.DIAMOND).addEnchantment(unbreaking, 3);
        item.amountMin = 5;
        item.amountMax = 6;
        ItemStack stack = item.toItemStack(new Random(1));
        assertEquals(Material.DIAMOND, stack.getType());
        // With the fixed seed 1 the draw between amountMin 5 and amountMax 6 must give 5, which
        // keeps the test repeatable.
        assertEquals(5, stack.getAmount());
        assertEquals(Collections.singletonMap(unbreaking, 3), stack.getItemMeta().getEnchants());
        item.name = "gold_ingot";
        // A set name takes precedence over the material, and the lower-case name is accepted.
        assertEquals(Material.GOLD_INGOT, item.toItemStack(new Random(1)).getType());
        item.name = "diamnd";
        // A name matching no material falls back to STONE.
        assertEquals(Material.STONE, item.toItemStack(new Random(1)).getType());
    }

    private static TileEntity tile(int x, int y, int z) {
        return ((CraftWorld) world).getHandle().getTileEntity(new BlockPosition(x, y, z));
    }

    /**
     * Fires a StructureGrowEvent for an oak sapling by hand, with no player and an empty block
     * list, then returns the three blocks from the sapling up; vanilla growth never runs, so any
     * change comes from listeners.
     */
    private static List<Material> grow(int x, int z) throws Exception {
        return TestServer.sync(() -> {
            Location at = new Location(trees, x, trees.getHighestBlockYAt(x, z), z);
            at.getBlock().setType(Material.OAK_SAPLING);
            StructureGrowEvent event = new StructureGrowEvent(at, TreeType.TREE, false, null, new ArrayList<>());
            Bukkit.getPluginManager().callEvent(event);
            List<Material> column = new ArrayList<>();
            for (int dy = 0; dy < 3; dy++) column.add(trees.getBlockAt(x, at.getBlockY() + dy, z).getType());
            return column;
        });
    }

    private static List<String> run(String command) throws Exception {
        return TestServer.run(player, command);
    }
}
