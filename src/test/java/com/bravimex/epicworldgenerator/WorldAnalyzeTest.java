/*
 * Tests /ewg analyze, which writes two PNG snapshots into a world folder: a biome colour map named
 * by its corner block, and a grey height map whose low byte holds the top solid block. The shared
 * setup loads 'old' before the generator is registered, so it stays vanilla. It then registers the
 * generator, loads 'ewg', generates chunks -2..2 and saves both worlds. Later tests copy these
 * folders under new names, so the registry builds a generator that reads the snapshots at load.
 * The last test drives HeightmapTransformer directly on a hand-made height image.
 */
package com.bravimex.epicworldgenerator;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

import javax.imageio.ImageIO;

import bravimex.AbstractWorldGenerator;
import bravimex.Biome2;
import bravimex.EwgWorldRegistry;
import bravimex.HeightmapTransformer;
import bravimex.WorldAnalyzer;

import org.bukkit.World;
import org.bukkit.craftbukkit.v1_13_R2.CraftWorld;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** /ewg analyze, the snapshots it writes, and their use by a world's generator (also after the automatic conversion). */
class WorldAnalyzeTest {
    static World old, ewg;
    /**
     * The ARGB value the analyzer writes for the Plains biome, compared pixel by pixel.
     */
    static final int PLAINS = 0xFF576916;

    @BeforeAll
    static void worlds() throws Exception {
        TestServer.start(false);
        old = TestServer.loadWorld("old"); // refused licence: a vanilla world (chunks -1..1)
        TestServer.behindLicence();
        ewg = TestServer.loadWorld("ewg");
        TestServer.sync(() -> {
            // Chunks -2..2 cover blocks -32..47, the 80-block square the ewg snapshot must span;
            // saving puts these chunks on disk for the analyzer.
            for (int x = -2; x <= 2; x++) for (int z = -2; z <= 2; z++) ewg.getChunkAt(x, z);
            ((CraftWorld) old).save();
            ((CraftWorld) ewg).save();
            return null;
        });
    }

    static String analyze(String world) throws Exception {
        // Clears the console log first, so the returned text holds only this command's output.
        TestServer.server.getConsoleSender().messages.clear();
        TestServer.sync(() -> TestServer.server.dispatchCommand(TestServer.server.getConsoleSender(), "ewg analyze " + world));
        return String.join("\n", TestServer.server.getConsoleSender().messages);
    }

    /** Top block that is solid terrain (no plants or trees). */
    static int ground(World w, int x, int z) {
        // Scans down from 255 and returns 0 if the column has no match; logs and leaves count as
        // solid, so names ending in _LOG or LEAVES are skipped too, which keeps trees out of the
        // height.
        int y = 255;
        while (y > 0 && (!w.getBlockAt(x, y, z).getType().isSolid() || w.getBlockAt(x, y, z).getType().name().matches(".*(_LOG|LEAVES)"))) y--;
        return y;
    }

    static World copy(World from, String name, boolean withSnapshots) throws Exception {
        Path src = from.getWorldFolder().toPath(), dst = new File(TestServer.dir, name).toPath();
        try (Stream<Path> files = Files.walk(src)) {
            // Files.walk visits each directory before its contents, so target folders exist before
            // their files are copied; leaving out the 'ewg-' files gives a copy with no snapshots.
            for (Path p : (Iterable<Path>) files::iterator) {
                if (withSnapshots || !p.getFileName().toString().startsWith("ewg-")) Files.copy(p, dst.resolve(src.relativize(p).toString()));
            }
        }
        // Loading the copy under a new name makes the registry build a generator for it, and that
        // generator reads whatever snapshots the folder holds.
        return TestServer.loadWorld(name);
    }

    @Test
    void analyzeWritesTheSavedChunksHeightsAndBiomeColours() throws Exception {
        assertTrue(analyze("ewg").contains("has been analyzed"));
        BufferedImage colours = ImageIO.read(new File(ewg.getWorldFolder(), "ewg-snapshot [-32 -32].png"));
        BufferedImage heights = ImageIO.read(new File(ewg.getWorldFolder(), "ewg-3Dsnapshot.png"));
        // Chunks -2..2 make five chunks of 16 blocks, so the map is 80 pixels wide, and its file
        // name carries the corner -32 -32.
        assertEquals(80, colours.getWidth());
        assertEquals(80, heights.getHeight());
        for (int x = -32; x < 48; x++) {
            for (int z = -32; z < 48; z++) {
                // Pixel (0, 0) is block (-32, -32), so block x maps to column x + 32, and the low
                // byte of each pixel is the height.
                assertEquals(ground(ewg, x, z), heights.getRGB(x + 32, z + 32) & 0xFF, x + " " + z);
                assertEquals(PLAINS, colours.getRGB(x + 32, z + 32)); // the Plains biome's colour for native plains
            }
        }
        // a world EWG has not generated: the colours of another EWG world's biomes
        analyze("old");
        // 'old' has only chunks -1..1 saved, so its map starts at -16; pixel (5, 40) is block
        // (-11, 24).
        assertEquals(PLAINS, ImageIO.read(new File(old.getWorldFolder(), "ewg-snapshot [-16 -16].png")).getRGB(5, 40));
    }

    @Test
    void reinitializedWorldTakesBiomesFromTheColourMapAndHeightsFromTheTransformer() throws Exception {
        // Writes fresh snapshots for 'ewg' directly, so the edits below apply to the analyzer's
        // output whether or not the command test ran first.
        new WorldAnalyzer().analyze("ewg", false);
        AbstractWorldGenerator source = EwgWorldRegistry.worlds.get("ewg");
        Biome2 swamp = source.getBiomeManager().getBiomes().stream().filter(b -> b.getName().equals("Swamp")).findFirst().get();
        File map = new File(ewg.getWorldFolder(), "ewg-snapshot [-32 -32].png");
        BufferedImage colours = ImageIO.read(map);
        // Decodes the swamp's first configured hex colour to ARGB; the map must hold this colour
        // for the generator to read Swamp back.
        int swampColour = java.awt.Color.decode(swamp.getSettings().getBiomeColors().get(0)).getRGB();
        // Columns 0..31 are blocks -32..-1, so block -20 lands in Swamp while block 20 keeps
        // Plains.
        for (int x = 0; x < 32; x++) for (int z = 0; z < 80; z++) colours.setRGB(x, z, swampColour); // the west part: Swamp
        ImageIO.write(colours, "png", map);
        File heightFile = new File(ewg.getWorldFolder(), "ewg-3Dsnapshot.png");
        BufferedImage heights = ImageIO.read(heightFile);
        // Adding 5 × 0x010101 raises each of the three equal grey channels by 5; pixels 48..63 are
        // blocks 16..31, which is chunk (1, 1).
        for (int x = 48; x < 64; x++) for (int z = 48; z < 64; z++) heights.setRGB(x, z, heights.getRGB(x, z) + 5 * 0x010101); // chunk (1, 1) 5 higher
        ImageIO.write(heights, "png", heightFile);

        // The copy keeps the edited snapshots, so its generator takes biomes from the colour map
        // and heights from the height map.
        World copy = copy(ewg, "ewgcopy", true);
        AbstractWorldGenerator generator = EwgWorldRegistry.worlds.get("ewgcopy");
        assertEquals("Swamp", generator.getChunkProvider().getBiomeSource().getBiome(-20, 10).getName());
        assertEquals("Plains", generator.getChunkProvider().getBiomeSource().getBiome(20, 10).getName());
        TestServer.sync(() -> copy.regenerateChunk(1, 1));
        int differ = 0;
        // Counts the columns of chunk (1, 1) whose ground did not rise by exactly 5; fewer than 8
        // of the 256 may miss.
        for (int x = 16; x < 32; x++) for (int z = 16; z < 32; z++) if (ground(copy, x, z) != ground(ewg, x, z) + 5) differ++;
        assertTrue(differ < 8, differ + " columns differ");
    }

    @Test
    void existingWorldIsConvertedWhenItsGeneratorStarts() throws Exception {
        // Copying without the 'ewg-' files gives a world with no snapshots, and the snapshot
        // checked next must therefore be written when the copy loads.
        World conv = copy(old, "conv", false);
        // Pixel (40, 3) is block (24, -13), inside the chunks saved for 'old'.
        assertEquals(PLAINS, ImageIO.read(new File(conv.getWorldFolder(), "ewg-snapshot [-16 -16].png")).getRGB(40, 3));
        assertTrue(EwgWorldRegistry.worlds.get("conv").hasTransformer());
        TestServer.sync(() -> conv.regenerateChunk(0, 0));
        // After chunk (0, 0) is regenerated, its ground must match the vanilla world column by
        // column.
        for (int x = 0; x < 16; x++) for (int z = 0; z < 16; z++) assertEquals(ground(old, x, z), ground(conv, x, z));
    }

    @Test
    void analyzeOfAMissingWorldSaysSo() throws Exception {
        String missing = analyze("nowhere");
        assertTrue(missing.contains("Are you sure the world exist?"));
        assertFalse(missing.contains("has been analyzed"), missing);
        // An empty world name gives the usage message instead.
        assertTrue(analyze("").contains("Error, use /ewg analyze <world name>"));
    }

    @Test
    void transformerKeepsSavedHeightsAndBlendsWithin32Blocks() throws Exception {
        // chunks 0 and 2 of a row saved (heights 60 and 100), chunk 1 between them not
        BufferedImage image = new BufferedImage(48, 16, BufferedImage.TYPE_INT_ARGB);
        // With the transformer's origin at (-100, 50), pixel x is block x - 100; pixels 0..15 hold
        // height 60 and pixels 32..47 hold 100, while pixels 16..31 keep the image's default fully
        // transparent value, which marks them as unsaved.
        for (int x = 0; x < 16; x++) for (int z = 0; z < 16; z++) {
            image.setRGB(x, z, 0xFF000000 | 60 * 0x010101);
            image.setRGB(x + 32, z, 0xFF000000 | 100 * 0x010101);
        }
        File file = new File(TestServer.dir, "h.png");
        ImageIO.write(image, "png", file);
        HeightmapTransformer transformer = new HeightmapTransformer(file, -100, 50);
        // Inside a saved chunk the stored height is returned, and the 80 passed in does not
        // matter.
        assertEquals(60, transformer.transform(80, -90, 55));
        assertEquals(100, transformer.transform(80, -55, 55));
        float previous = 60;
        // Blocks -84..-69 are pixels 16..31, the unsaved chunk between the two saved ones.
        for (int x = -84; x < -68; x++) { // across the unsaved chunk: from 60 to 100 without jumps
            float height = transformer.transform(80, x, 55);
            assertTrue(Math.abs(height - previous) < 8 && height > 60 && height < 100, x + ": " + height);
            previous = height;
        }
        // The last saved column is pixel 47, block -53, so block -36 is 17 blocks past it; the
        // height fades linearly from 100 towards 80: 100 - 20 × 17 / 32 ≈ 89.38.
        assertEquals(100 - 20 * 17 / 32F, transformer.transform(80, -100 + 47 + 17, 55), 0.01); // linear out to 32 blocks
        // At 32 blocks out, only the height passed in, 80, is left.
        assertEquals(80, transformer.transform(80, -100 + 47 + 32, 55), 0.01);
        // The same holds in z: row 15 is the last saved row, and 32 blocks past it the height is
        // 80.
        assertEquals(80, transformer.transform(80, -90, 55 + 15 + 32), 0.01);
    }
}
