/*
 * Exercises the generator on a test server. start loads the shared world w, with the custom Red
 * Desert biome written into its folder first, and most tests read its generator g. The other tests
 * write their own settings and load the worlds map, r, deco, p and jpg. Tests that change g's
 * shared settings put them back in finally blocks so later tests see the defaults. Helpers find an
 * area of one biome, read a column's top solid block, fetch a biome by name and snapshot a
 * settings folder.
 */
package bravimex;

import static org.junit.jupiter.api.Assertions.*;

import com.bravimex.epicworldgenerator.TestServer;
import com.bravimex.epicworldgenerator.nativeAPI.ChunkData;
import com.bravimex.epicworldgenerator.structures.StructureObject;
import com.github.hoqhuuep.islandcraft.api.ICBiome;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.nio.file.*;
import java.util.*;
import java.util.stream.Collectors;
import javax.imageio.ImageIO;

import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Biome;
import org.bukkit.block.Block;
import org.bukkit.util.Vector;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class WorldGenTest {
    /**
     * Custom biome JSON reused by several tests: its red colour, DESERT native biome, GRANITE
     * ground, PODZOL surface and single CLAY layer are exactly what the assertions look for.
     */
    static final String RED = "{\"biomeType\":\"GRASSLAND\",\"rarity\":20,\"biomeColors\":[\"#ff0000\"],\"nativeBiomes\":[{\"biome\":\"DESERT\",\"chance\":1}],"
            + "\"groundMaterials\":[{\"material\":\"GRANITE\",\"chance\":1}],\"overlaySettings\":{\"surfaceBlock\":{\"material\":\"PODZOL\",\"maxY\":256},"
            + "\"groundLayers\":{\"layers\":[[{\"material\":\"CLAY\",\"maxY\":256,\"chance\":1}]]}}}";
    static World w;
    static AbstractWorldGenerator g;

    @BeforeAll
    static void start() throws Exception {
        TestServer.start(false);
        TestServer.behindLicence();
        // Written before loadWorld so that world w comes up with Red Desert among its biomes.
        custom("w");
        w = TestServer.loadWorld("w");
        g = EwgWorldRegistry.worlds.get("w");
    }

    static void custom(String world) throws Exception {
        // mkdirs creates the whole settings path for a world folder that may not exist yet;
        // Files.write replaces any earlier copy of the file.
        File dir = new File(TestServer.dir, world + "/settings/biomes/custom");
        dir.mkdirs();
        Files.write(new File(dir, "Red Desert.json").toPath(), RED.getBytes());
    }

    /** Block x, z of a point whose 48 by 48 surroundings all have the named biome. */
    static int[] find(ChunkBiomeGenerator src, String name) {
        // Steps 96 blocks over x 0..19968 and z 0..3936 and checks only the four corners 48 apart;
        // a hit at x 96, z 192 returns 112, 208, leaving a 16 by 16 square inside the checked
        // corners.
        for (int x = 0; x < 20000; x += 96)
            for (int z = 0; z < 4000; z += 96)
                if (src.getBiome(x, z).getName().equals(name) && src.getBiome(x + 48, z).getName().equals(name)
                        && src.getBiome(x, z + 48).getName().equals(name) && src.getBiome(x + 48, z + 48).getName().equals(name)) return new int[]{x + 16, z + 16};
        throw new AssertionError(name + " not found");
    }

    static int top(World world, int x, int z) throws Exception {
        // Loads the chunk on the server thread, then walks down from y 255 to the first solid
        // block; a column with none returns 0.
        return TestServer.sync(() -> { world.getChunkAt(x >> 4, z >> 4); int y = 255; while (y > 0 && !world.getBlockAt(x, y, z).getType().isSolid()) y--; return y; });
    }

    @Test
    void chunksHaveVaryingTerrainWaterBedrockAndColumnBiomes() throws Exception {
        int sea = g.getSettings().getSeaLevel();
        ChunkBiomeGenerator src = g.getChunkProvider().getBiomeProvider();
        int[] p = find(src, "Plains");
        Set<Integer> heights = new HashSet<>();
        Set<Biome> biomes = new HashSet<>();
        for (int x = p[0]; x < p[0] + 16; x++)
            for (int z = p[1]; z < p[1] + 16; z++) {
                int y = top(w, x, z);
                heights.add(y);
                biomes.add(w.getBiome(x, z));
                // Every column has bedrock at y 0; grass over dirt is required only where the
                // surface is at or above sea level.
                assertEquals(Material.BEDROCK, w.getBlockAt(x, 0, z).getType());
                if (y >= sea) assertEquals(Material.GRASS_BLOCK, w.getBlockAt(x, y, z).getType());
                if (y >= sea) assertEquals(Material.DIRT, w.getBlockAt(x, y - 1, z).getType());
            }
        // More than two distinct heights in one chunk shows the noise really varies the terrain.
        assertTrue(heights.size() > 2, "heights " + heights);
        // Plains columns must map to exactly PLAINS and SAVANNA, so both native biomes appear
        // within the one chunk.
        assertEquals(EnumSet.of(Biome.PLAINS, Biome.SAVANNA), biomes);
        int[] s = find(src, "Stone Island");
        int y = top(w, s[0], s[1]);
        assertTrue(y < sea, "island floor " + y);
        // Water fills from just above the island floor up to sea level inclusive, with air one
        // block higher.
        for (int i = y + 1; i <= sea; i++) assertEquals(Material.WATER, w.getBlockAt(s[0], i, s[1]).getType());
        assertEquals(Material.AIR, w.getBlockAt(s[0], sea + 1, s[1]).getType());
        Map<String, Integer> spread = new HashMap<>();
        // Samples an 80 by 80 grid 200 blocks apart around the origin; exactly these five biome
        // names may appear.
        for (int x = -8000; x < 8000; x += 200) for (int z = -8000; z < 8000; z += 200) spread.merge(src.getBiome(x, z).getName(), 1, Integer::sum);
        assertEquals(new HashSet<>(Arrays.asList("Plains", "Swamp", "Pine Island", "Stone Island", "Red Desert")), spread.keySet());
    }

    @Test
    void customBiomeFileIsLoadedAndGenerated() throws Exception {
        // The file written by custom becomes a CustomBiome in w's biome manager.
        assertTrue(byName("Red Desert") instanceof CustomBiome);
        int[] p = find(g.getChunkProvider().getBiomeProvider(), "Red Desert");
        int y = top(w, p[0], p[1]);
        assertEquals(Biome.DESERT, w.getBiome(p[0], p[1]));
        // Podzol, clay and granite from the top down match RED's surface block, its one ground
        // layer and its ground material.
        assertEquals(Material.PODZOL, w.getBlockAt(p[0], y, p[1]).getType());
        assertEquals(Material.CLAY, w.getBlockAt(p[0], y - 1, p[1]).getType());
        assertEquals(Material.GRANITE, w.getBlockAt(p[0], y - 2, p[1]).getType());
    }

    @Test
    void mapWorldTakesBiomesFromColours() throws Exception {
        custom("map");
        BufferedImage img = new BufferedImage(128, 128, BufferedImage.TYPE_INT_RGB);
        // Three vertical colour bands by image x: pixels 0-41 red, 42-85 and 86-127 the other two
        // colours.
        for (int x = 0; x < 128; x++) for (int z = 0; z < 128; z++) img.setRGB(x, z, x < 42 ? 0xff0000 : x < 86 ? 0x58691a : 0x474a3a);
        ImageIO.write(img, "png", new File(TestServer.dir, "map/settings/map.png"));
        World m = TestServer.loadWorld("map");
        AbstractWorldGenerator mg = EwgWorldRegistry.worlds.get("map");
        ChunkBiomeGenerator src = mg.getChunkProvider().getBiomeProvider();
        // A map.png in the settings folder switches the world to the colour-map source.
        assertTrue(src instanceof FallbackChunkGenerator);
        // These expectations fit a map centred on the origin at one pixel per block: x -40, 0 and
        // 60 fall on pixels 24, 64 and 124, one in each band.
        assertEquals(Arrays.asList("Red Desert", "Plains", "Swamp"), Arrays.asList(src.getBiome(-40, 5).getName(), src.getBiome(0, -60).getName(), src.getBiome(60, 63).getName()));
        // Beyond the map, at x 900, the very same Biome2 instance comes back as from a plain
        // VanillaChunkGenerator.
        assertSame(new VanillaChunkGenerator(mg).getBiome(900, 5), src.getBiome(900, 5));
        top(m, -40, 0);
        // Blocks x -48 to -33 lie in the red band, so each column's server biome is Red Desert's
        // native DESERT.
        for (int x = -48; x < -32; x++) for (int z = 0; z < 16; z++) assertEquals(Biome.DESERT, m.getBiome(x, z));
    }

    @Test
    void settingsAndBiomeFilesSurviveARestart() throws Exception {
        custom("r");
        World r = TestServer.loadWorld("r");
        Path settings = new File(r.getWorldFolder(), "settings").toPath();
        Path ws = settings.resolve("world-settings.json");
        String text = new String(Files.readAllBytes(ws));
        // The pretty-printed default file has sea level 62; the edit to 55 must survive and be
        // read by the next generator.
        assertTrue(text.contains("\"seaLevel\": 62"));
        Files.write(ws, text.replace("\"seaLevel\": 62", "\"seaLevel\": 55").getBytes());
        Map<Path, String> before = read(settings);
        assertTrue(before.get(settings.resolve("biomes/default/Plains.json")).contains("SAVANNA") && before.containsKey(settings.resolve("biomes/custom/Red Desert.json")));
        // Takes r out of the registry and keeps its biome settings, in order, to compare with the
        // rebuilt generator's.
        List<EpicBiomeSettings> old = EwgWorldRegistry.worlds.remove("r").getBiomeManager().getBiomes().stream().map(Biome2::getSettings).collect(Collectors.toList());
        AbstractWorldGenerator again = TestServer.sync(() -> new NormalWorldGenerator(r));
        // No file under settings may change or appear during the second load.
        assertEquals(before, read(settings));
        assertEquals(55, again.getSettings().getSeaLevel());
        assertEquals(old, again.getBiomeManager().getBiomes().stream().map(Biome2::getSettings).collect(Collectors.toList()));
    }

    @Test
    void biomesAreChosenByCategoryShareAndRarity() {
        Map<BiomeCategory, BiomeSettings2> types = g.getSettings().getBiomeTypes();
        Biome2 red = byName("Red Desert");
        try {
            // Aquatic gets 0.6 of the area and islands none, and Red Desert's rarity drops from 20
            // to 3.
            types.get(BiomeCategory.AQUATIC).percentage = 0.6;
            types.get(BiomeCategory.ISLANDS).percentage = 0;
            red.getSettings().setRarity(3);
            ChunkBiomeGenerator src = new VanillaChunkGenerator(g);
            Map<String, Double> share = new HashMap<>();
            // 200 by 200 points 997 blocks apart, each worth 1/40000, so the shares sum to 1.
            for (int x = 0; x < 200; x++) for (int z = 0; z < 200; z++) share.merge(src.getBiome(x * 997, z * 997).getName(), 1 / 40000.0, Double::sum);
            assertEquals(new HashSet<>(Arrays.asList("Swamp", "Plains", "Red Desert")), share.keySet());
            assertEquals(0.6, share.get("Swamp"), 0.05);
            // The remaining 0.4 splits 0.3 to Red Desert and 0.1 to Plains under the changed
            // rarity.
            assertEquals(0.3, share.get("Red Desert"), 0.05);
            assertEquals(0.1, share.get("Plains"), 0.03);
        } finally {
            // The chained assignment puts -1 back into both categories; rarity returns to RED's
            // 20.
            types.get(BiomeCategory.AQUATIC).percentage = types.get(BiomeCategory.ISLANDS).percentage = -1;
            red.getSettings().setRarity(20);
        }
    }

    @Test
    void upsampledBiomeWeightsOfEachColumnSumToOne() {
        ChunkGeneratorHandle h = g.getChunkProvider();
        ChunkBiomeGenerator src = h.getBiomeProvider();
        int x0 = 0;
        while (src.getBiome(x0, 0) == src.getBiome(x0 + 16, 0)) x0 += 16;
        // 625 is a 25 by 25 grid; column x, z of the chunk sits at index (x + 4) * 25 + z + 4.
        float[][] columnWeights = new float[625][256];
        h.computeBiomeNoise(src, x0, 0, new Biome2[256], new ChunkData() { }, new float[81][256], columnWeights, new int[h.getSampleArraySize() * h.getSampleArraySize()], new float[256], false);
        boolean mixed = false;
        for (int x = 0; x < 16; x++)
            for (int z = 0; z < 16; z++) {
                float sum = 0;
                // Each column's weights must sum to 1 within 1e-4; mixed records any weight
                // strictly between 0.05 and 0.95, proving a real blend somewhere.
                for (float f : columnWeights[(x + 4) * 25 + z + 4]) { sum += f; mixed |= f > 0.05 && f < 0.95; }
                assertEquals(1, sum, 1e-4);
            }
        assertTrue(mixed);
    }

    @Test
    void chunksOutsideTheWorldBorderAreExcludedAndBlank() {
        WorldGeneratorSettings s = g.getSettings();
        try {
            // With both sizes at 64, the asserts below put the border between 4 and 5 on x and
            // between -5 and -6 on z.
            s.setWorldSizeX(64);
            s.setWorldSizeY(64);
            assertTrue(g.isWithinWorldBorder(4, -5));
            assertFalse(g.isWithinWorldBorder(5, 0) || g.isWithinWorldBorder(0, -6));
            assertTrue(g.isChunkExcluded(0, 5) && !g.isChunkExcluded(-5, 4));
            // Position 9, 0 is outside the border: its column 3, 3 stays air at every height, and
            // its biome entry 77 is the biome list's first entry.
            ChunkData out = g.getChunkProvider().generateChunk(new ChunkData() { }, 9, 0);
            for (int y = 0; y < 256; y++) assertEquals(Material.AIR, out.getBlock(3, y, 3));
            assertSame(g.getBiomeManager().getBiomeList().get(0), out.getBiomeDataArray()[77]);
        } finally {
            // Restores -1, the size a world without a colour map has.
            s.setWorldSizeX(-1);
            s.setWorldSizeY(-1);
        }
    }

    @Test
    void customTerrainFillsStoneUpToItsHeightAndTakesAnotherBiomeByItsServerName() {
        Biome2 red = byName("Red Desert");
        ChunkGeneratorHandle h = g.getChunkProvider();
        ChunkData c = new ChunkData() { };
        // getHeight both returns the height and writes blocks into c, so stone must stand at the
        // returned height in column 3, 5.
        float v = red.getGen().getHeight(3, 5, 0, 0.5F, 1, h.getCell(), h.getPerlin(), c);
        assertTrue(v > 40, "height " + v);
        assertEquals(Material.STONE, c.getBlock(3, (int) v, 5));
        TerrainSettings plains = new TerrainSettings();
        plains.name = "plains";
        try {
            // A native DESERT biome is set while the plains-named entry builds a
            // CustomBiomeGenerator, and cleared back to null afterwards.
            red.getSettings().setNativeBiome(Biome.DESERT);
            assertNotNull(new CustomBiomeGenerator(red, plains));
        } finally {
            red.getSettings().setNativeBiome(null);
        }
    }

    @Test
    void islandCraftMappingsWorkAfterDeserializationAndKeepExactNames() throws Exception {
        BiomeMappings json = com.bravimex.epicworldgenerator.EpicWorldGenerator.getNativeBridge().fromJson("{\"mappings\":[{\"islandCraftBiome\":\"BIRCH_FOREST\",\"ewgBiome\":\"Swamp\"},"
                + "{\"islandCraftBiome\":\"FOREST\",\"ewgBiome\":\"Plains\"}]}", BiomeMappings.class);
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        // A Java serialization round trip, so applyMappings runs on a deserialized copy.
        try (java.io.ObjectOutputStream out = new java.io.ObjectOutputStream(bytes)) { out.writeObject(json); }
        BiomeMappings m = (BiomeMappings) new java.io.ObjectInputStream(new java.io.ByteArrayInputStream(bytes.toByteArray())).readObject();
        m.applyMappings(g);
        assertSame(byName("Swamp"), m.getBiomeMapping(ICBiome.BIRCH_FOREST));
        assertSame(byName("Plains"), m.getBiomeMapping(ICBiome.FOREST));
        // ROOFED_FOREST has no mapping yet still yields Plains, and assertSame requires the very
        // Biome2 instances of g.
        assertSame(byName("Plains"), m.getBiomeMapping(ICBiome.ROOFED_FOREST));
    }

    @Test
    void decorationsOfABiomeArePlaced() throws Exception {
        File ewgFiles = new File(TestServer.plugin().getDataFolder(), "EWGFiles");
        ewgFiles.mkdirs();
        // Runs on the server thread: places a gold block at 0, 250, 0, saves it as a one-block
        // structure with zero offset, and reloads the structure registry so DECO_gem_1 exists
        // before deco loads.
        TestServer.sync(() -> {
            w.getBlockAt(0, 250, 0).setType(Material.GOLD_BLOCK);
            HashMap<Block, Vector> blocks = new HashMap<>();
            blocks.put(w.getBlockAt(0, 250, 0), new Vector(0, 0, 0));
            StructureObject gem = new StructureObject();
            gem.setBlockVectors(blocks);
            try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(ewgFiles, "DECO_gem_1.EWG")))) {
                out.writeObject(gem);
            }
            StructureRegistry.loadStructures();
            return null;
        });
        File dir = new File(TestServer.dir, "deco/settings/biomes/custom");
        dir.mkdirs();
        // RED with its closing brace dropped and a customStructures array appended: density 1 and
        // maxSlope 256, with no blocks required underneath.
        Files.write(new File(dir, "Red Desert.json").toPath(), (RED.substring(0, RED.length() - 1)
                + ",\"customStructures\":[{\"name\":\"DECO_gem_1\",\"density\":1,\"maxSlope\":256,\"blocksRequiredUnderneath\":[]}]}").getBytes());
        World d = TestServer.loadWorld("deco");
        int[] p = find(EwgWorldRegistry.worlds.get("deco").getChunkProvider().getBiomeProvider(), "Red Desert");
        // The chunk at p gets its terrain beside its western neighbour, then 270 far chunks theirs, before it is decorated.
        int gems = TestServer.sync(() -> {
            d.getChunkAt((p[0] >> 4) - 1, p[1] >> 4);
            for (int i = 0; i < 30; i++) d.getChunkAt(1000 + 3 * i, 1000);
            int n = 0;
            // Counts gold blocks anywhere in the 16 by 16 area from p, at all heights.
            for (int x = p[0]; x < p[0] + 16; x++)
                for (int z = p[1]; z < p[1] + 16; z++)
                    for (int y = 0; y < 256; y++) if (d.getBlockAt(x, y, z).getType() == Material.GOLD_BLOCK) n++;
            return n;
        });
        assertTrue(gems > 0);
    }

    /** Lists a biome class without the generator constructor first, and calls Swamp invalid. */
    static final class PickyWorldGenerator extends AbstractWorldGenerator {
        PickyWorldGenerator(World world) {
            super(world);
        }

        @Override
        public WorldGeneratorSettings createConfig() {
            return new WorldGeneratorSettings();
        }

        @Override
        public List<Class<? extends Biome2>> getBiomeClasses() {
            return Arrays.asList(CustomBiome.class, PlainsBiome.class, SwampBiome.class);
        }

        @Override
        public boolean isBiomeValid(Biome2 biome) {
            return !(biome instanceof SwampBiome);
        }
    }

    @Test
    void aBiomeThatFailsLeavesTheOthersAndAnInvalidOneLoadsOnLaterRuns() throws Exception {
        custom("p");
        // A lone { is not valid JSON, so Broken.json must fail without stopping the other biomes.
        Files.write(new File(TestServer.dir, "p/settings/biomes/custom/Broken.json").toPath(), "{".getBytes());
        World p = TestServer.loadWorld("p");
        AbstractWorldGenerator again = TestServer.sync(() -> new PickyWorldGenerator(p));
        // Broken is absent, while Swamp loads although isBiomeValid rejects it.
        assertEquals(new HashSet<>(Arrays.asList("Plains", "Swamp", "Red Desert")),
                again.getBiomeManager().getBiomes().stream().map(Biome2::getName).collect(Collectors.toSet()));
        // Every loaded biome must also have its terrain built.
        for (Biome2 biome : again.getBiomeManager().getBiomes()) assertNotNull(biome.getTerrain(), biome.getName());
    }

    @Test
    void aJpgMapIsNotUsed() throws Exception {
        new File(TestServer.dir, "jpg/settings").mkdirs();
        // A jpg map is ignored: the world gets no colour map and its size stays -1.
        ImageIO.write(new BufferedImage(128, 128, BufferedImage.TYPE_INT_RGB), "jpg", new File(TestServer.dir, "jpg/settings/map.jpg"));
        TestServer.loadWorld("jpg");
        AbstractWorldGenerator jg = EwgWorldRegistry.worlds.get("jpg");
        assertFalse(jg.hasColorMap());
        assertEquals(-1, jg.getSettings().getWorldSizeX());
    }

    @Test
    void clearFieldsNullsTheReferenceFields() {
        EpicBiomeSettings cleared = new EpicBiomeSettings();
        // clearFields nulls reference fields such as ores but leaves enabled true.
        cleared.clearFields();
        assertNull(cleared.getOres());
        assertTrue(cleared.isEnabled());
    }

    @Test
    void aLoaderForAnExcludedWorldCannotBeBuilt() {
        // Adding w to the excluded worlds makes the AsyncChunkLoader constructor throw
        // IllegalStateException; finally removes it again for later tests.
        JsonIO.getSettings().getExcludedWorlds().add("w");
        try {
            assertThrows(IllegalStateException.class, () -> new AsyncChunkLoader(count -> { }, w, null));
        } finally {
            JsonIO.getSettings().getExcludedWorlds().remove("w");
        }
    }

    static Biome2 byName(String name) {
        // First biome with exactly this name; get throws NoSuchElementException when none matches.
        return g.getBiomeManager().getBiomes().stream().filter(b -> b.getName().equals(name)).findFirst().get();
    }

    static Map<Path, String> read(Path dir) throws Exception {
        // TreeMap keys files by path in sorted order; Files.walk descends into every subfolder.
        Map<Path, String> files = new TreeMap<>();
        for (Path p : Files.walk(dir).filter(Files::isRegularFile).collect(Collectors.toList())) files.put(p, new String(Files.readAllBytes(p)));
        return files;
    }
}
