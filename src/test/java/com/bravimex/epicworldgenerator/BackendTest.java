/*
 * Exercises the plugin's network features against a local stub backend. Every plain-HTTP request
 * is sent through the stub as a proxy, and each test first writes under a temporary folder the
 * files it wants answered. One server, world and player are set up once, after
 * TestServer.behindLicence, and the tests share them. The tests cover structure-pack download and
 * extraction, the createworld catalogue and the installation that a click on it starts, the edit
 * and install round trip of settings, and the errors on missing or broken data. Work runs on the
 * server thread through TestServer.sync, and await polls for results that arrive later.
 */
package com.bravimex.epicworldgenerator;

import static org.junit.jupiter.api.Assertions.*;

import bravimex.AbstractWorldGenerator;
import bravimex.EwgWorldRegistry;
import bravimex.JsonIO;
import bravimex.PluginValidator;
import bravimex.StructureRegistry;
import bravimex.WorldGeneratorSettings;
import bravimex.ZipExtractor;
import com.bravimex.epicworldgenerator.structures.StructureObject;
import com.bravimex.stubs.backend.BackendServer;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.function.BooleanSupplier;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.PluginCommand;
import org.bukkit.craftbukkit.v1_13_R2.entity.CraftPlayer;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.util.Vector;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class BackendTest {

    /**
     * Shared by every test, so files and player or console messages pile up across tests;
     * assertions on messages therefore compare against a count taken just before the action.
     */
    static File served;
    static World world;
    static CraftPlayer player;

    @BeforeAll
    static void start() throws Exception {
        // Root of what the stub serves: a request's host and path map to a file at that relative
        // path here, as serve lays them out.
        served = Files.createTempDirectory("ewg-backend").toFile();
        // The JVM's http.proxyHost and http.proxyPort send plain http URLs to the proxy whatever
        // their host, so the plugin's requests reach the stub instead of the network.
        System.setProperty("http.proxyHost", "127.0.0.1");
        // The stub is asked for port 0 and the port it really listens on is read back.
        System.setProperty("http.proxyPort", "" + BackendServer.start(0, served).getLocalPort());
        // Two catalogue entries; later tests only ever serve a data file for the first, so
        // clicking the second always meets a missing download.
        serve("api.backendhost.example/spigotmc/customconfigsv4.json", ("{\"configurations\":[{\"icon\":\"2:0\",\"name\":\"Test Config\",\"description\":[\"a\"],\"creator\":\"me\",\"ID\":\"1\"},"
                + "{\"icon\":\"1:0\",\"name\":\"Missing Config\",\"description\":[],\"creator\":\"me\",\"ID\":\"2\"}]}").getBytes(StandardCharsets.UTF_8));
        TestServer.start(false);
        TestServer.behindLicence();
        world = TestServer.loadWorld("world");
        player = TestServer.server.join("Alex");
    }

    /**
     * Creates parent folders as needed and returns the file; callers that must stream content,
     * such as zip or gzip output, pass an empty array and then open the returned file.
     */
    static File serve(String path, byte[] content) throws Exception {
        File file = new File(served, path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), content);
        return file;
    }

    /**
     * Polls up to 200 times, 50 ms apart (about ten seconds), then asserts once more, so a
     * condition that never holds fails the test instead of hanging it.
     */
    static void await(BooleanSupplier condition) throws Exception {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) Thread.sleep(50);
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Runs createworld as the player, waits for the catalogue to open, then clicks the given slot
     * through the plugin manager on the server thread. The top inventory is taken before the
     * click, so the caller checks the catalogue as it was shown.
     */
    static Inventory createworldAndClick(String worldName, int slot) throws Exception {
        // the catalogue opens on the server thread, so not while that thread is busy
        assertNull(TestServer.sync(() -> {
            player.performCommand("ewg createworld " + worldName);
            Thread.sleep(1000);
            return player.getOpenInventory();
        }));
        // The catalogue opens only after the command's task has returned, so the test polls for it
        // here.
        await(() -> player.getOpenInventory() != null);
        Inventory inventory = player.getOpenInventory().getTopInventory();
        TestServer.sync(() -> {
            TestServer.server.getPluginManager().callEvent(new InventoryClickEvent(player.getOpenInventory(), slot));
            return null;
        });
        return inventory;
    }

    /**
     * A rise in this count, measured against a value taken before the action, is what the tests
     * wait for before checking installed files.
     */
    static long unknownCommands() {
        return TestServer.server.getConsoleSender().messages.stream().filter(m -> m.startsWith("Unknown command")).count();
    }

    @Test
    void structurePackIsDownloadedAndLoaded() throws Exception {
        File ewgFiles = new File(TestServer.plugin().getDataFolder(), "EWGFiles");
        ewgFiles.mkdirs();
        // nothing served yet: the failed download leaves no archive that a later start would take as ready
        TestServer.sync(() -> {
            StructureRegistry.updateStructureFiles();
            return null;
        });
        // The backend folder must exist after the update; if it did not, list() would return null
        // and this line would throw.
        assertEquals(0, new File(ewgFiles, "backend").list().length);
        // Each structure is saved by the plugin as an .EWG file, copied into the served archive
        // and then deleted, so afterwards only the download can bring it back into EWGFiles.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(serve("downloads.example/spigotmc/ewgsv8.0.zip", new byte[0])))) {
            for (String name : new String[] {"DECO_rock_1", "DECO_rock_2"}) {
                TestServer.sync(() -> {
                    // A one-block structure at the origin with a zero offset is enough for a file
                    // the registry can load.
                    HashMap<Block, Vector> blocks = new HashMap<>();
                    blocks.put(world.getBlockAt(0, 0, 0), new Vector(0, 0, 0));
                    StructureObject structure = new StructureObject();
                    structure.setBlockVectors(blocks);
                    TestServer.plugin().saveEWG(name, structure);
                    return null;
                });
                File file = new File(ewgFiles, name + ".EWG");
                zip.putNextEntry(new ZipEntry(file.getName()));
                zip.write(Files.readAllBytes(file.toPath()));
                assertTrue(file.delete());
            }
        }
        TestServer.sync(() -> {
            StructureRegistry.updateStructureFiles();
            return null;
        });
        // The registry keys are exactly the two file names without the .EWG extension, which shows
        // the archive was downloaded, extracted and loaded.
        assertEquals(new HashSet<>(Arrays.asList("DECO_rock_1", "DECO_rock_2")), StructureRegistry.structuresByFile.keySet());
    }

    @Test
    void extractionMakesUnlistedFoldersAndClosesItsFilesWhenTheArchiveIsCut() throws Exception {
        // Seeded random bytes barely compress, so the archive is over 20000 bytes and a cut at
        // 10000 lands inside the entry's data.
        byte[] content = new byte[20000];
        new Random(1).nextBytes(content);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            // Only the file entry is written, with no entry for sub/, so extraction has to create
            // that folder on its own.
            zip.putNextEntry(new ZipEntry("sub/file.bin"));
            zip.write(content);
        }
        File dir = Files.createTempDirectory("ewg-zip").toFile();
        File whole = new File(dir, "whole.zip"), cut = new File(dir, "cut.zip");
        Files.write(whole.toPath(), bytes.toByteArray());
        Files.write(cut.toPath(), Arrays.copyOf(bytes.toByteArray(), 10000));
        new ZipExtractor().extract(whole.getPath(), dir + "/whole");
        assertArrayEquals(content, Files.readAllBytes(new File(dir, "whole/sub/file.bin").toPath()));
        assertThrows(IOException.class, () -> new ZipExtractor().extract(cut.getPath(), dir + "/cut"));
        // neither the archive nor the partly written file is left open
        for (File fd : new File("/proc/self/fd").listFiles()) {
            assertFalse(fd.getCanonicalPath().startsWith(dir.getCanonicalPath()), fd.getCanonicalPath());
        }
    }

    @Test
    void createworldShowsTheCatalogueAndAClickInstallsTheConfiguration() throws Exception {
        // Gzip-compressed settings with sea level 70, one default biome, Plains, and one custom
        // biome, Isle.
        try (OutputStream out = new GZIPOutputStream(new FileOutputStream(serve("api.plugin-vendor.example/spigotmc/configurations/TestConfig.ewg.gz", new byte[0])))) {
            out.write("{\"worldSettings\":{\"seaLevel\":70},\"ewgBiomes\":{\"Plains\":{}},\"customBiomes\":{\"Isle\":{}}}".getBytes(StandardCharsets.UTF_8));
        }
        long unknown = unknownCommands();
        Inventory inventory = createworldAndClick("created", 0);
        // Two configurations fit in one row of 9 slots; slot 2 onward stays empty.
        assertEquals(9, inventory.getSize());
        assertEquals("§a§lTest Config", inventory.getItem(0).getItemMeta().getDisplayName());
        assertEquals("§a§lMissing Config", inventory.getItem(1).getItemMeta().getDisplayName());
        assertNull(inventory.getItem(2));
        await(() -> unknownCommands() > unknown);
        File settings = new File(TestServer.dir, "created/settings");
        // The installation writes world-settings.json plus one JSON file per biome, split into
        // default and custom folders by where the biome came from.
        assertEquals(70, JsonIO.read(new File(settings, "world-settings.json").getPath(), WorldGeneratorSettings.class).getSeaLevel());
        assertTrue(new File(settings, "biomes/default/Plains.json").isFile());
        assertTrue(new File(settings, "biomes/custom/Isle.json").isFile());
    }

    @Test
    void aDataFileThatIsNoGzipStopsTheInstallation() throws Exception {
        // Overwrites the same served path with plain JSON that is not gzip, so decompression of
        // the download fails.
        serve("api.plugin-vendor.example/spigotmc/configurations/TestConfig.ewg.gz", "{}".getBytes(StandardCharsets.UTF_8));
        createworldAndClick("broken", 0);
        await(() -> player.messages.contains(EpicWorldGenerator.getPrefix() + "§cFailed to download assets, check your log!"));
        // Gives any writes still under way time to show up before the folder is checked.
        Thread.sleep(500);
        assertFalse(new File(TestServer.dir, "broken/settings/biomes").exists());
        File cached = new File(TestServer.plugin().getDataFolder(), "data.ewg.gz");
        // The file data.ewg.gz in the plugin folder must not remain open once the installation has
        // failed.
        for (File fd : new File("/proc/self/fd").listFiles()) assertNotEquals(cached.getCanonicalPath(), fd.getCanonicalPath());
    }

    @Test
    void editThenInstallWritesTheSameSettings() throws Exception {
        List<String> edit = TestServer.run(player, "ewg edit world");
        // The last message of the edit command carries the key.
        String id = edit.get(edit.size() - 1);
        assertTrue(id.startsWith("Your ID: "), id);
        long unknown = unknownCommands();
        // substring(9) strips the 9 characters of "Your ID: ", so "Your ID: abc" gives the key
        // "abc".
        TestServer.sync(() -> player.performCommand("ewg install " + id.substring(9) + " copied"));
        // Checked right away without await, so this installation finishes within the command call
        // and ends in exactly one unknown console command.
        assertEquals(unknown + 1, unknownCommands());
        AbstractWorldGenerator generator = EwgWorldRegistry.getGenerator(world);
        File settings = new File(TestServer.dir, "copied/settings");
        // The installed settings must match, byte for byte, the JSON the bridge makes from the
        // live world's settings, and there must be one biome file per biome of its manager.
        assertEquals(EpicWorldGenerator.getNativeBridge().toJson(generator.getSettings()),
                new String(Files.readAllBytes(new File(settings, "world-settings.json").toPath()), StandardCharsets.UTF_8));
        assertEquals(generator.getBiomeManager().getBiomes().size(),
                new File(settings, "biomes/default").list().length + new File(settings, "biomes/custom").list().length);
    }

    @Test
    void editReadsKeysThatArriveAfterTheHeaders() throws Exception {
        // A loopback socket stands in for the proxy; it answers with the headers first and, 50 ms
        // later, the 14-byte body {"key":"late"}, so the key can only be read by waiting past the
        // headers.
        try (ServerSocket slow = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
            Thread paste = new Thread(() -> {
                try {
                    // Serves one connection at a time until the socket closes at the end of the
                    // outer try, when accept throws and the thread ends.
                    while (true) try (Socket s = slow.accept()) {
                        DataInputStream in = new DataInputStream(s.getInputStream());
                        int length = 0;
                        for (String line; !(line = in.readLine()).isEmpty(); ) {
                            // 15 is the length of "content-length:", so what follows is the
                            // declared body size.
                            if (line.toLowerCase().startsWith("content-length:")) length = Integer.parseInt(line.substring(15).trim());
                        }
                        // The request body is read fully before answering, so the upload completes
                        // first.
                        in.readFully(new byte[length]);
                        s.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 14\r\nConnection: close\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                        s.getOutputStream().flush();
                        Thread.sleep(50);
                        s.getOutputStream().write("{\"key\":\"late\"}".getBytes(StandardCharsets.US_ASCII));
                    }
                } catch (Exception e) {
                    // closed
                }
            });
            // A daemon thread cannot keep the JVM alive if the socket is never closed.
            paste.setDaemon(true);
            paste.start();
            String port = System.getProperty("http.proxyPort");
            System.setProperty("http.proxyPort", "" + slow.getLocalPort());
            try {
                List<String> edit = TestServer.run(player, "ewg edit world");
                assertEquals("Your ID: late", edit.get(edit.size() - 1));
            } finally {
                // Restores the stub's port so later tests reach it again.
                System.setProperty("http.proxyPort", port);
            }
        }
    }

    @Test
    void missingConfigurationGivesTheErrorMessage() throws Exception {
        // Slot 1 is the catalogue entry whose data file is never served.
        createworldAndClick("missing", 1);
        await(() -> player.messages.contains(EpicWorldGenerator.getPrefix() + "§cFailed to download assets. Try again later."));
        assertFalse(new File(TestServer.dir, "missing/settings").exists());
        assertTrue(TestServer.run(player, "ewg install nosuchkey other").contains("§c§lFailed to install data from editor"));
        // No world named nowhere is loaded, so there is nothing to upload.
        assertTrue(TestServer.run(player, "ewg edit nowhere").contains("§c§lFailed to upload data to editor"));
    }

    @Test
    void enableWithTheBackendUpStopsAtTheRefusedLicence() throws Exception {
        PluginCommand command = TestServer.plugin().getCommand("epicworldgenerator");
        CommandExecutor executor = command.getExecutor();
        // The executor is cleared so that whether onEnable sets it again can be seen; it is put
        // back afterwards for the other tests.
        command.setExecutor(null);
        TestServer.sync(() -> {
            TestServer.plugin().onEnable();
            return null;
        });
        // Still null, so onEnable returned before registering the command executor.
        assertNull(command.getExecutor());
        command.setExecutor(executor);
        assertFalse(PluginValidator.isValid());
        assertTrue(EpicWorldGenerator.getPluginValidator().getStatusMessage().contains("Licence refused"));
    }
}
