/*
 * Base class for tests of a 1.13 native bridge, shared by a Spigot-named and a Paper-named package
 * tree. A subclass supplies the tree's package name, its structure world and its chunk data, and
 * start boots the server with the matching flag. start registers the generator, loads one world
 * and keeps its NMS handle and the plugin's bridge in static fields that every test reads. The
 * tests go through the bridge, the world handle and the plugin's commands and events, and compare
 * what they place against blocks, NBT and biome data read back from the world.
 */
package com.bravimex.epicworldgenerator.nativeAPI;

import static com.bravimex.epicworldgenerator.TestServer.sync;
import static org.junit.jupiter.api.Assertions.*;

import com.bravimex.epicworldgenerator.EpicWorldGenerator;
import com.bravimex.epicworldgenerator.TestServer;
import com.bravimex.epicworldgenerator.nativeAPI.implementations.v1_13_R2.generator.DecorationStage;
import com.bravimex.epicworldgenerator.structures.BlockStore;
import com.bravimex.epicworldgenerator.structures.StructureWorld;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import bravimex.Biome2;
import bravimex.ChunkBiomeGenerator;
import bravimex.EwgWorldRegistry;
import bravimex.NativeBiomeEntry;
import bravimex.WorldGeneratorSettings;

import net.minecraft.server.v1_13_R2.*;

import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.data.Directional;
import org.bukkit.craftbukkit.v1_13_R2.CraftWorld;
import org.bukkit.craftbukkit.v1_13_R2.block.CraftBlock;
import org.bukkit.craftbukkit.v1_13_R2.entity.CraftPlayer;
import org.bukkit.event.block.BlockBreakEvent;
import org.junit.jupiter.api.Test;

/** The jobs of a 1.13 bridge, run by each tree's test on its own server (Spigot- or Paper-named). */
public abstract class BridgeTest {
    static World world;
    static WorldServer handle;
    static NativeBridge bridge;

    /**
     * Must run before any test, since every test reads the static fields it sets.
     */
    protected static void start(boolean paper) throws Exception {
        TestServer.start(paper);
        TestServer.behindLicence();
        world = TestServer.loadWorld("world");
        handle = ((CraftWorld) world).getHandle();
        bridge = EpicWorldGenerator.getNativeBridge();
    }

    /** The tree's package, e.g. "v1_13_R2". */
    protected abstract String tree();

    /** The tree's structure world over a region; all of them share one queue for chunks not generated yet. */
    protected abstract StructureWorld structureWorld(RegionLimitedWorldAccess region);

    /** The tree's chunk data that also writes into a proto chunk. */
    protected abstract ChunkData chunkData(ProtoChunk chunk);

    /**
     * Regenerates a chunk and counts its GRASS plants (not grass blocks); index i packs x in bits
     * 0-3, z in bits 4-7 and y in bits 8-15, covering all 16 × 16 × 256 = 65536 positions.
     */
    int grass(int cx, int cz) {
        world.regenerateChunk(cx, cz);
        int count = 0;
        for (int i = 0; i < 65536; i++) count += world.getBlockAt(cx * 16 + (i & 15), i >> 8, cz * 16 + (i >> 4 & 15)).getType() == Material.GRASS ? 1 : 0;
        return count;
    }

    @Test
    void chunksAreGeneratedThroughTheTreesProvider() throws Exception {
        // The world's chunk generator must be the tree's own provider class, found under the
        // package that tree() names.
        assertEquals("com.bravimex.epicworldgenerator.nativeAPI.implementations." + tree() + ".generator.NativeEpicChunkProvider2",
                handle.getChunkProviderServer().chunkGenerator.getClass().getName());
        ChunkBiomeGenerator source = bridge.getBiomeGenerator(world);
        int caves = 0;
        // Blocks -16..31 span chunks -1..1 in both directions.
        for (int x = -16; x < 32; x++) {
            for (int z = -16; z < 32; z++) {
                assertEquals(Material.BEDROCK, world.getBlockAt(x, 0, z).getType());
                // The chunk's biome index holds 256 entries, indexed z × 16 + x within the chunk.
                BiomeBase[] biomes = handle.getChunkAt(x >> 4, z >> 4).getBiomeIndex();
                Biome2 biome = source.getBiome(x, z);
                // The native biome stored for the column must be one of those listed by the plugin
                // biome the source picked there.
                assertTrue(biome.getSettings().getNativeBiomes().stream().map(NativeBiomeEntry::getBiome)
                        .anyMatch(CraftBlock.biomeBaseToBiome(biomes[(z & 15) << 4 | x & 15])::equals), biome.getName());
                // Counts CAVE_AIR from five blocks below the top down to y 1, so any carved cave
                // in the area makes the total positive.
                for (int y = world.getHighestBlockYAt(x, z) - 5; y > 0; y--) caves += world.getBlockAt(x, y, z).getType() == Material.CAVE_AIR ? 1 : 0;
            }
        }
        assertTrue(caves > 0);
        // Vanilla grass comes only from the VEGETAL_DECORATION stage: when a biome lists it, or with all native decorations.
        List<Biome2> all = EwgWorldRegistry.getGenerator(world).getBiomeManager().getBiomes();
        // Three passes over chunks 40..42 in row 40: no vanilla features, only the vegetal stage,
        // then native decorations; each pass rewrites every biome's settings before regenerating.
        int[] counts = sync(() -> {
            int[] c = new int[3];
            for (int i = 0; i < 3; i++) {
                for (Biome2 biome : all) {
                    biome.getSettings().setVanillaFeatures(i == 1 ? Collections.singletonList(DecorationStage.VEGETAL_DECORATION) : Collections.emptyList());
                    biome.getSettings().setUseNativeDecorations(i == 2);
                }
                for (int cx = 40; cx < 43; cx++) c[i] += grass(cx, 40);
            }
            return c;
        });
        // Either way of enabling vegetal decoration must give more grass than the pass with none.
        assertTrue(counts[1] > counts[0] && counts[2] > counts[0], Arrays.toString(counts));
    }

    @Test
    void tpFindsABiomeOrSaysItCannot() throws Exception {
        CraftPlayer player = sync(() -> TestServer.server.join("tp"));
        ChunkBiomeGenerator source = bridge.getBiomeGenerator(world);
        // Takes the origin's biome, then searches east in 64-block steps for the first different
        // one to teleport to.
        String here = source.getBiome(0, 0).getName();
        int x = 0;
        while (source.getBiome(x, 0).getName().equals(here)) x += 64;
        String other = source.getBiome(x, 0).getName();
        List<String> found = TestServer.run(player, "ewg tp " + other);
        assertTrue(found.get(0).contains("Teleported you to"), found.toString());
        // The player's new block position must lie in the requested biome.
        assertEquals(other, source.getBiome(player.getLocation().getBlockX(), player.getLocation().getBlockZ()).getName());
        // Whether the extra argument is 200 or 200.5, an unknown biome gives the not-found
        // message.
        List<String> unknown = TestServer.run(player, "ewg tp NoSuchBiome 200");
        assertTrue(unknown.get(0).contains("Could not find the biome"), unknown.toString());
        assertTrue(TestServer.run(player, "ewg tp NoSuchBiome 200.5").get(0).contains("Could not find the biome"));
    }

    @Test
    void exportWritesTheWorldSettings() throws Exception {
        CraftPlayer player = sync(() -> TestServer.server.join("export"));
        File file = new File(world.getWorldFolder(), "world settings - exported.ewg");
        // The reply names the absolute path of the exported file.
        assertTrue(TestServer.run(player, "ewg export world").get(0).contains(file.getAbsolutePath()));
        String json = new String(Files.readAllBytes(file.toPath()), "UTF-8");
        // The file holds exactly the bridge's JSON for the world's settings, and parsing it and
        // writing it again gives the same text.
        assertEquals(bridge.toJson(EwgWorldRegistry.getGenerator(world).getSettings()), json);
        assertEquals(json, bridge.toJson(bridge.fromJson(json, WorldGeneratorSettings.class)));
        // A name that is not an EWG world is refused.
        assertTrue(TestServer.run(player, "ewg export nowhere").get(0).contains("Please use the command in EWG world"));
    }

    @Test
    void leafHelpersChangePersistence() throws Exception {
        CraftPlayer player = sync(() -> TestServer.server.join("leaves"));
        BlockPosition leaves = new BlockPosition(3, 200, 3);
        Block log = world.getBlockAt(3, 199, 3);
        sync(() -> {
            log.setType(Material.OAK_LOG);
            // Places oak leaves on top of the log with PERSISTENT set, so they would not decay.
            bridge.setNonDecayingBlock(world, Material.OAK_LEAVES, (byte) 0, 3, 200, 3);
            return null;
        });
        assertTrue(handle.getType(leaves).get(BlockLeaves.PERSISTENT));
        sync(() -> {
            // Only the break event is fired, and the log stays in place; the plugin's listener
            // must still clear PERSISTENT on the leaves above.
            TestServer.server.getPluginManager().callEvent(new BlockBreakEvent(log, player));
            return null;
        });
        // The leaves themselves stay; only their flag changes.
        assertEquals(Material.OAK_LEAVES, world.getBlockAt(3, 200, 3).getType());
        assertFalse(handle.getType(leaves).get(BlockLeaves.PERSISTENT));
    }

    @Test
    void tileEntityDataWrittenIsReadBack() throws Exception {
        Block from = world.getBlockAt(5, 100, 5), to = world.getBlockAt(6, 100, 5);
        // Builds the expected tag inside the main-thread call: the source chest's saved NBT with a
        // custom name, loaded back into the source chest before it is copied.
        NBTTagCompound expected = sync(() -> {
            from.setType(Material.CHEST);
            to.setType(Material.CHEST);
            NBTTagCompound tag = handle.getTileEntity(new BlockPosition(5, 100, 5)).save(new NBTTagCompound());
            tag.setString("CustomName", "{\"text\":\"Loot\"}");
            handle.getTileEntity(new BlockPosition(5, 100, 5)).load(tag);
            // Copies the source chest's data through the bridge into the chest right next to it.
            bridge.writeTileEntityData(world, 6, 100, 5, bridge.readTileEntityData(from));
            // The copy must differ from the source only in its x position.
            tag.setInt("x", 6);
            return tag;
        });
        assertEquals(expected, handle.getTileEntity(new BlockPosition(6, 100, 5)).save(new NBTTagCompound()));
    }

    /** Structure blocks: leaves stay, vines keep their face, a legacy id fills in, and a block for a chunk not generated yet waits for it, placed once. */
    @Test
    void blockStorePlacesThroughTheRegion() throws Exception {
        sync(() -> {
            BlockStore store = bridge.getStructure();
            // Registers two legacy id and data pairs under keys 1 and 2 for applyBlock; the
            // asserts find them placed as persistent leaves and a south-facing vine.
            store.storeBlock(18, 0, 1);
            store.storeBlock(106, 1, 2);
            // Chunk (100, 100) covers blocks 1600..1615; chunk (102, 100) covers x 1632..1647,
            // outside a region built only on the first chunk.
            ProtoChunk chunk = new ProtoChunk(100, 100, null), later = new ProtoChunk(102, 100, null);
            StructureWorld region = structureWorld(new RegionLimitedWorldAccess(handle, 100, 100, 0, new ProtoChunk[]{chunk}));
            // Block (1605, 70, 1605) lies in the region's chunk, so it is written straight into
            // that chunk.
            store.applyBlock(region, 1, 1605, 70, 1605);
            // x 1637 falls in chunk 102, which is not generated yet, so this block waits in the
            // queue.
            store.applyBlock(region, 2, 1637, 70, 1605);
            // Block (7, 150, 7) lies outside the region, yet it still ends up set in the world.
            store.applyBlock(region, 1, 7, 150, 7);
            // The fill starting at x 1606 shows up as birch planks in the proto chunk, filled in
            // from the legacy id.
            region.fillRegion(1606, 70, 1605, 5, 2, false);
            assertTrue(chunk.getType(new BlockPosition(1605, 70, 1605)).get(BlockLeaves.PERSISTENT));
            assertEquals(Blocks.get("birch_planks").getBlockData(), chunk.getType(new BlockPosition(1606, 70, 1605)));
            assertEquals(Material.OAK_LEAVES, world.getBlockAt(7, 150, 7).getType());
            assertFalse(world.isChunkGenerated(102, 100));
            // Building a structure world over chunk 102 places the queued vine into it.
            structureWorld(new RegionLimitedWorldAccess(handle, 102, 100, 0, new ProtoChunk[]{later}));
            assertTrue(later.getType(new BlockPosition(1637, 70, 1605)).get(BlockVine.SOUTH));
            ProtoChunk again = new ProtoChunk(102, 100, null);
            // A second proto chunk at the same position gets nothing, because the queued block was
            // placed once and then dropped.
            structureWorld(new RegionLimitedWorldAccess(handle, 102, 100, 0, new ProtoChunk[]{again}));
            assertTrue(again.getType(new BlockPosition(1637, 70, 1605)).isAir());
            return null;
        });
    }

    /** A piston's facing is not a horizontal one: it keeps its default; blocks are found again by world and chunk coordinates. */
    @Test
    void chunkDataTakesAPistonAndFindsBlocksByChunk() {
        ProtoChunk chunk = new ProtoChunk(1, 2, null);
        ChunkData data = chunkData(chunk);
        data.setBlock(3, 70, 4, Material.PISTON, (Directional) () -> BlockFace.UP);
        data.setBlock(5, 71, 6, Material.STONE);
        assertEquals(Blocks.get("piston").getBlockData(), chunk.getType(new BlockPosition(3, 70, 4)));
        // Chunk (1, 2) starts at block (16, 32), so world (19, 70, 36) is local (3, 70, 4), where
        // the piston is.
        assertEquals(Material.PISTON, data.getBlockInChunk(19, 70, 36, 1, 2));
        // World (21, 71, 38) is local (5, 71, 6), where the stone is, which the id lookup reports
        // as 1.
        assertEquals(1, data.getBlockIdInChunk(21, 71, 38, 1, 2));
    }

    /** A decoration pass that fails (biomes listing no native biome) still clears the falling-block flag. */
    @Test
    void failedDecorationClearsTheFallingBlockFlag() throws Exception {
        List<Biome2> all = EwgWorldRegistry.getGenerator(world).getBiomeManager().getBiomes();
        sync(() -> {
            // Saves and empties each biome's native list, then puts it back after the pass so the
            // other tests see the original settings.
            Map<Biome2, List<NativeBiomeEntry>> kept = new HashMap<>();
            for (Biome2 biome : all) {
                kept.put(biome, biome.getSettings().getNativeBiomes());
                biome.getSettings().setNativeBiomes(new ArrayList<>());
            }
            // Runs the provider's decoration step directly on a one-chunk region at (60, 60) while
            // no biome lists a native biome.
            handle.getChunkProviderServer().chunkGenerator.addDecorations(new RegionLimitedWorldAccess(handle, 60, 60, 0, new ProtoChunk[]{new ProtoChunk(60, 60, null)}));
            kept.forEach((biome, entries) -> biome.getSettings().setNativeBiomes(entries));
            return null;
        });
        // instaFall is a static flag on BlockFalling, so it is checked after the pass has
        // returned.
        assertFalse(BlockFalling.instaFall);
    }

    /** A biome whose settings name no native biome paints as plains: grass on top of stone. */
    @Test
    void biomeWithoutNativeBiomePaintsPlains() throws Exception {
        Biome2 biome = EwgWorldRegistry.getGenerator(world).getBiomeManager().getBiomes().get(0);
        ProtoChunk chunk = new ProtoChunk(70, 70, null);
        ChunkData data = chunkData(chunk);
        // A stone column at local (0, 0) from y 0 to 63 gives the painter a surface at y 63.
        for (int y = 0; y < 64; y++) data.setBlock(0, y, 0, Material.STONE);
        sync(() -> {
            // Paints chunk (70, 70) at local column (0, 0) with biome data built from the first
            // biome and a null second argument.
            bridge.createBiomeData(biome, null).paint(70, 70, data, 0, 0);
            return null;
        });
        // The top stone becomes a grass block, as plains paint it.
        assertEquals(Blocks.GRASS_BLOCK, chunk.getType(new BlockPosition(0, 63, 0)).getBlock());
    }
}
