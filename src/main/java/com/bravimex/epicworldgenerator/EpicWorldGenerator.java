/*
 * Acts as the plugin's main class. On load it picks a version-specific native bridge from the
 * server's package name. On enable it runs a validator, loads structure files and settings, and
 * registers the normal-world generator. Bukkit event handlers then attach that generator when a
 * world initialises, swap sapling growth for structure files, hold back high water flow and
 * re-mark nearby leaves when blocks break. A click in the configuration menu starts an async
 * install that downloads assets, writes per-world JSON settings through the static installWorld
 * and then imports the world on the main thread. Static fields hold the single instance, the
 * bridge, the validator and the pre-generation task, so their getters return null until onLoad,
 * onEnable or setPreLoader has set them.
 */
package com.bravimex.epicworldgenerator;

import com.bravimex.epicworldgenerator.nativeAPI.NativeBridge;
import com.bravimex.epicworldgenerator.structures.StructureObject;
import com.bravimex.epicworldgenerator.structures.StructureSettings;

import io.sentry.Sentry;
import io.sentry.SentryClient;
import io.sentry.SentryClientFactory;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.logging.Level;
import java.util.zip.GZIPInputStream;

import lombok.SneakyThrows;

import bravimex.PlaceholderHook;
import bravimex.BiomeSource;
import bravimex.AbstractWorldGenerator;
import bravimex.EpicBiomeSettings;
import bravimex.PluginValidator;
import bravimex.StructureRegistry;
import bravimex.LegacyBiomeSource;
import bravimex.ErrorLogger;
import bravimex.EwgWorldRegistry;
import bravimex.ZipExtractor;
import bravimex.JsonIO;
import bravimex.PreGenerateTask;
import bravimex.BlockMaterials;
import bravimex.StructureFileRecovery;
import bravimex.ChunkPrimer;
import bravimex.NormalWorldGenerator;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Chunk;
import org.bukkit.Material;
import org.bukkit.TreeType;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.BlockState;
import org.bukkit.entity.HumanEntity;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockFromToEvent;
import org.bukkit.event.block.LeavesDecayEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerLoginEvent;
import org.bukkit.event.server.ServerListPingEvent;
import org.bukkit.event.world.StructureGrowEvent;
import org.bukkit.event.world.WorldInitEvent;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * Extends LoaderPlugin, whose static canLoad flag onEnable reads before doing any setup.
 */
public final class EpicWorldGenerator extends LoaderPlugin {

    /**
     * Colour-translated chat prefix, with '&' codes turned into section-sign codes; onEnable
     * assigns the same value again.
     */
    private static String prefix = ChatColor.translateAlternateColorCodes('&', "&8[&aEpicWorldGenerator&8] ");
    List<String> pendingWorlds = new ArrayList<String>();
    private static EpicWorldGenerator instance;
    /**
     * Set only through setPreLoader; onServerListPing reads its progress while
     * PreGenerateTask.locked is true, so it must be set before that lock is raised.
     */
    private static PreGenerateTask preLoader;

    /**
     * Created reflectively in onLoad and left null if the version check fails or loading throws;
     * onBlockBreak and onWorldInit call it without a null check.
     */
    private static NativeBridge nativeBridge;
    private static SentryClient sentryClient;
    private static PluginValidator pluginValidator;
    /**
     * Re-entrancy guard: it is true only while onStructureGrow fires its own StructureGrowEvent,
     * so this handler ignores that event instead of recursing.
     */
    private boolean growing;

    /**
     * Sets up the error-reporting client with the plugin version as its release, records the
     * singleton, resets static registry state and then loads the native implementation.
     */
    public void onLoad() {

        Sentry.init("https://PUBLIC_KEY@sentry.io/PROJECT_ID");
        sentryClient =  SentryClientFactory.sentryClient("https://PUBLIC_KEY@sentry.io/PROJECT_ID");
        sentryClient.setRelease(getDescription().getVersion());

        instance = this;

        // Resets the static state of StructureRegistry and ChunkPrimer before any structure
        // loading happens.
        StructureRegistry.prefix = null;
        StructureRegistry.source = "";
        ChunkPrimer.counter = 0;

        try {

            String packageName = getServer().getClass().getPackage().getName();
            // Takes the text after the last dot, strips 'v' and upper-cases it; for example,
            // package "org.bukkit.craftbukkit.v1_13_R2" gives "1_13_R2".
            String version = packageName.substring(packageName.lastIndexOf('.') + 1).replace("v", "").toUpperCase();
            // Set the correct NMS hook for implementation

            if(!Arrays.asList("1_13_R1", "1_13_R2").contains(version)){
                // Any version other than 1_13_R1 or 1_13_R2 is logged and returns early, so
                // super.onLoad is skipped and nativeBridge stays null.
                new ErrorLogger("Wrong native minecraft server(NMS) version. This version is made for 1.13.2 You are using " + version,null);
                return;
            }

            if(getServer().getName().contains("Paper")){
                new ErrorLogger("Paper not supported. Only Spigot",new Exception());
                // On a server whose name matches this check it loads the "_2" variant; for version
                // 1_13_R2 that is implementations.v1_13_R2_2.NMSImplementation.
                nativeBridge = (NativeBridge)Class.forName("com.bravimex.epicworldgenerator.nativeAPI.implementations." + "v"+ version + "_2" + ".NMSImplementation").newInstance();
            }else{
                // For version 1_13_R2 this loads implementations.v1_13_R2.NMSImplementation, which
                // must have a public no-argument constructor.
                nativeBridge = (NativeBridge)Class.forName("com.bravimex.epicworldgenerator.nativeAPI.implementations." + "v"+ version + ".NMSImplementation").newInstance();
            }

            // Runs right after instantiation and inside the try, so a failure here is logged and
            // onLoad still goes on to super.onLoad.
            nativeBridge.registerStructureStarts();

        } catch (Exception e) {
            e.printStackTrace();
            new ErrorLogger("Failed to load native implementation", e);
        }

        // Reached after a successful load or a caught exception, but not after the early
        // version-mismatch return.
        super.onLoad();
    }

    public void onEnable() {

        // If this other plugin is present, enable stops here with an error; nothing below runs and
        // the plugin is not disabled.
        if (Bukkit.getPluginManager().getPlugin("ChunkSpawnerLimiter") != null) {
            new ErrorLogger("Epic world generator failed to load due incompatibility with the plugin ChunkSpawnerLimiter.", new Exception());
            return;
        }

        prefix = ChatColor.translateAlternateColorCodes('&', "&8[&aEpicWorldGenerator&8] ");
        // canLoad is compared as a string, so any value other than "false" lets setup continue.
        if(LoaderPlugin.canLoad.equals("false")) return;

        try {

            String message;
            try {
                // getInstance is already set by onLoad; the build id and serial code come from
                // StructureSettings.
                pluginValidator = new PluginValidator(EpicWorldGenerator.getInstance(), StructureSettings.buildId, StructureSettings.serialCode);
                pluginValidator.validate();
                message = pluginValidator.getStatusMessage();

                // An invalid status or any exception returns silently and skips all setup below,
                // including generator registration.
                if (!PluginValidator.isValid()) return;
            } catch (Exception e) {
                return;
            }

            // When settings.json exists with at least 1000 bytes, isSettingsMissing returns false
            // and this branch prints a fatal incompatibility notice and disables the plugin.
            if(!isSettingsMissing()){
                sendMessage(ChatColor.RED + "" + ChatColor.STRIKETHROUGH + "=~=~=~=~=~=~=~=~=~=~=~=~=~=~=~=~=~=~=~=~=");
                sendMessage("");
                sendMessage("Fatal issue detected!");
                sendMessage(" - You was trying to use a rewrite of EpicWorldGenerator");
                sendMessage("   This version is not compatible with your worlds");
                sendMessage("");
                sendMessage("See http://discuss.plugin-vendor.example/p/12-upgrade-migrate-to-ewg-v7 for more info");
                sendMessage("");
                sendMessage(ChatColor.RED + "" + ChatColor.STRIKETHROUGH + "=~=~=~=~=~=~=~=~=~=~=~=~=~=~=~=~=~=~=~=~=");
                Bukkit.getPluginManager().disablePlugin(this);
                return;
            }

            printBanner(message);

            System.out.println("  > Loading structures (.EWG schematics)");
            // Structures load before the command is registered and the settings are printed.
            StructureRegistry.updateStructureFiles();


            System.out.println(" ");
            System.out.println("  > Loading configuration");

            EpicWorldGeneratorCommand.register();

            JsonIO.printSettingsToConsole();

            try{

                ErrorLogger.details = "";

                // Class.forName throws ClassNotFoundException rather than returning null when the
                // class is absent, so the empty catch below handles the case where the hook is
                // missing.
                if (Class.forName("be.maximvdw.placeholderapi.PlaceholderAPI") != null) {
                    PlaceholderHook.register();
                    sendMessage(prefix + "Hooked into MVdWPlaceholderAPI!");
                }
            }catch (Exception e){
                // MVDW PlaceholderAPI not installed
            }


            // Registers the generator for the NORMAL environment; onWorldInit, onBlockFromTo and
            // onStructureGrow all look generators up through EwgWorldRegistry.
            EwgWorldRegistry.register(NormalWorldGenerator.class, World.Environment.NORMAL);

            System.out.println(" ");
            System.out.println("Done");

        } catch(Exception e) {
            new ErrorLogger("Epic world generator failed to load.", e);
        }
    }

    /**
     * The status text is the validator message captured in onEnable.
     */
    private void printBanner(String status){
        System.out.println(" ");
        System.out.println(" ");
        logMessage(ChatColor.GREEN + "  _                              __", false);
        logMessage(ChatColor.GREEN + " |_ ._  o  _ \\    / _  ._ |  _| /__  _  ._   _  ._ _. _|_  _  ._ ", false);
        logMessage(ChatColor.GREEN + " |_ |_) | (_  \\/\\/ (_) |  | (_| \\_| (/_ | | (/_ | (_|  |_ (_) |  ", false);
        logMessage(ChatColor.GREEN + "    |       ", false);
        System.out.println(" ");
        System.out.println("              Version " + getDescription().getVersion() + " | " + status);
        System.out.println(" ");
        System.out.println(" Documentation can be found at http://discuss.plugin-vendor.example/p/1-wiki");
        System.out.println(" ");
        System.out.println(" ");
    }

    /**
     * Returns true when the file is absent or smaller than 1000 bytes; for example, a 999-byte
     * file gives true and a 1000-byte file gives false.
     */
    private boolean isSettingsMissing(){
        File settings = new File(getDataFolder().getAbsolutePath() + "/settings.json");
        if(settings.exists()){
            if(settings.length() >= 1000){
                return false;
            }else{
                return true;
            }
        }else{
            return true;
        }
    }

    /**
     * Cancels every click in an inventory titled "Select configuration" (case-insensitive) so
     * items can't be taken. The clicked item's display name, with "§a§l" removed, becomes the
     * config name; for example, "§a§lMy Config" becomes "My Config".
     */
    @EventHandler
    protected void onInventoryClick(InventoryClickEvent e) {
        if(e.getInventory().getTitle() != null){
            if(e.getInventory().getTitle().equalsIgnoreCase("Select configuration")){
                e.setCancelled(true);
                if(e.getCurrentItem() != null && e.getCurrentItem().hasItemMeta() && e.getCurrentItem().getItemMeta().hasDisplayName()){
                    installWorld(e.getCurrentItem().getItemMeta().getDisplayName().replace("§a§l", ""), e.getWhoClicked());
                    e.getWhoClicked().closeInventory();
                }
            }
        }
    }

    private void installWorld(final String configName, final HumanEntity sender){

        // Runs asynchronously so the downloads don't block the server thread; the world name is
        // read from EpicWorldGeneratorCommand.worldName when the task runs, not when the click
        // happens.
        new BukkitRunnable(){
            @Override
            public void run() {

                try {

                    final String worldName = EpicWorldGeneratorCommand.worldName;

                    sender.sendMessage(prefix + "§aStarted installation of world '" + worldName + "'");
                    sender.sendMessage("");

                    sender.sendMessage(prefix + "§7Downloading config assets for '" + configName + "'");

                    // The compressed download goes to data.ewg.gz and is later unpacked into
                    // data.ewg in the plugin's data folder.
                    String destination = EpicWorldGenerator.getInstance().getDataFolder().getAbsolutePath() + "/data.ewg";
                    try {
                        // Spaces are removed from the config name in the request path, so "My
                        // Config" becomes "MyConfig". A failure here aborts the whole install.
                        downloadFile(destination + ".gz", "http://api.plugin-vendor.example/spigotmc/configurations/" + configName.replace(" ", "") + ".ewg.gz");
                    } catch (Exception e) {
                        sender.sendMessage(prefix + "§cFailed to download assets. Try again later.");
                        return;
                    }

                    // Failures while downloading or extracting structures are swallowed and the
                    // install continues without them.
                    try {
                        String structureFolder = EpicWorldGenerator.getInstance().getDataFolder().getAbsolutePath() + "/EWGFiles/";
                        String target = EpicWorldGenerator.getInstance().getDataFolder().getAbsolutePath() + "/EWGFiles/" + configName + ".zip";
                        downloadFile(target, "http://api.plugin-vendor.example/spigotmc/configurations/structures/" + configName.replace(" ", "") + ".zip");

                        // The zip is unpacked into EWGFiles, and the structures are reloaded so
                        // the new files are available.
                        new ZipExtractor().extract(target, structureFolder);

                        sender.sendMessage("");
                        sender.sendMessage(prefix + "§7Downloaded structure files");
                        StructureRegistry.loadStructures();
                    } catch (Exception e) {
                    }

                    try {
                        // The settings folder sits beside the first loaded world's folder, as
                        // <server root>/<worldName>/settings/, which requires at least one world
                        // to be loaded.
                        File settings = new File(Bukkit.getWorlds().get(0).getWorldFolder().getParentFile().getPath() + "/" + worldName + "/settings/");

                        if (!settings.exists()) settings.mkdirs();

                        String file = new File(Bukkit.getWorlds().get(0).getWorldFolder().getParentFile().getPath() + "/" + worldName + "/settings/map.png").getAbsolutePath();
                        // The 2D map preview is saved as settings/map.png; a failure is swallowed.
                        downloadFile(file, "http://api.plugin-vendor.example/spigotmc/configurations/images/" + configName.replace(" ", "") + ".png");
                        sender.sendMessage("");
                        sender.sendMessage(prefix + "§7Downloaded 2D map");
                        StructureRegistry.loadStructures();
                    } catch (Exception e) {
                    }

                    // Unpacks the gzip in 1 KB chunks; GZIPInputStream.read returns -1 at the end,
                    // which stops the loop.
                    byte[] buffer = new byte[1024];
                    try (FileInputStream fin = new FileInputStream(destination + ".gz");
                         GZIPInputStream gzis = new GZIPInputStream(fin);
                         FileOutputStream out = new FileOutputStream(destination)) {

                        int len;
                        while ((len = gzis.read(buffer)) > 0) {
                            out.write(buffer, 0, len);
                        }
                    } catch (Exception e) {
                        sender.sendMessage(prefix + "§cFailed to download assets, check your log!");
                        e.printStackTrace();
                        return;
                    }

                    sender.sendMessage(prefix + "§7Preparing data");

                    BiomeSource source;
                    try{
                        // Tries the current format first and falls back to LegacyBiomeSource plus
                        // convert. If the legacy read also throws, the outer catch only prints it
                        // and the world is not installed.
                        source = JsonIO.read(destination, BiomeSource.class);
                    }catch (Exception e){
                        source = JsonIO.read(destination, LegacyBiomeSource.class).convert();
                    }

                    // The static overload writes world-settings.json and the biome files.
                    EpicWorldGenerator.installWorld(source, worldName);

                    sender.sendMessage(prefix + "§7Cleaning up cache files");
                    // Both cache files are deleted, and the result of each delete is ignored.
                    new File(destination).delete();
                    new File(destination + ".gz").delete();

                    sender.sendMessage(prefix + "§7Executed world creation request. (Multiverse required)");

                    // The console import command is dispatched with runTask so that it runs on the
                    // main server thread rather than on this async thread.
                    new BukkitRunnable(){
                        public void run(){
                            Bukkit.dispatchCommand(Bukkit.getConsoleSender(), "mv import " + worldName + " normal");
                        }
                    }.runTask(EpicWorldGenerator.getInstance());

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.runTaskAsynchronously(EpicWorldGenerator.getInstance());

    }

    /**
     * Creates settings/biomes/default and settings/biomes/custom (mkdirs also creates settings),
     * writes world-settings.json and then one JSON file per biome key. For example, key "plains"
     * in ewgBiomes becomes biomes/default/plains.json.
     */
    public static void installWorld(BiomeSource source, String worldName) {
        File settings = new File(Bukkit.getWorlds().get(0).getWorldFolder().getParentFile().getPath() + "/" + worldName + "/settings/");
        File defaultBiomes = new File(Bukkit.getWorlds().get(0).getWorldFolder().getParentFile().getPath() + "/" + worldName + "/settings/biomes/default");
        File customBiomes = new File(Bukkit.getWorlds().get(0).getWorldFolder().getParentFile().getPath() + "/" + worldName + "/settings/biomes/custom");

        if(!defaultBiomes.exists()) defaultBiomes.mkdirs();
        if(!customBiomes.exists()) customBiomes.mkdirs();

        /*
         *
         * File writing
         *
         */

        JsonIO.write(new File(settings.getAbsolutePath() + "/world-settings.json").getAbsolutePath(), source.worldSettings);

        // Biomes from ewgBiomes go to the default folder, and those from customBiomes go to the
        // custom folder.
        for(Map.Entry<String, EpicBiomeSettings> biome : source.ewgBiomes.entrySet()){
            File biomeFile = new File(defaultBiomes.getAbsolutePath() + "/" + biome.getKey() + ".json");
            JsonIO.write(biomeFile.getAbsolutePath(), biome.getValue());
        }

        for(Map.Entry<String, EpicBiomeSettings> biome : source.customBiomes.entrySet()){
            File biomeFile = new File(customBiomes.getAbsolutePath() + "/" + biome.getKey() + ".json");
            JsonIO.write(biomeFile.getAbsolutePath(), biome.getValue());
        }
    }

    @SneakyThrows
    private void downloadFile(String target, String source) {
        BufferedInputStream in = null;
        FileOutputStream fout = null;

        try {

            in = new BufferedInputStream(new URL(source).openStream());
            fout = new FileOutputStream(target);

            final byte data[] = new byte[1024];
            int count;
            // read returns -1 at the end of the stream; a short read writes only count bytes.
            while ((count = in.read(data, 0, 1024)) != -1) {
                fout.write(data, 0, count);
            }

        } finally {

            if (in != null) {
                in.close();
            }
            if (fout != null) {
                fout.close();
            }
        }
    }

    /**
     * While PreGenerateTask.locked is true, every login is refused with a kick message; it runs at
     * HIGHEST priority so it overrides earlier handlers' results.
     */
    @EventHandler(priority = EventPriority.HIGHEST)
    protected void onPlayerLogin(PlayerLoginEvent e){
        if(PreGenerateTask.locked){
            e.disallow(PlayerLoginEvent.Result.KICK_OTHER, ChatColor.translateAlternateColorCodes('&', prefix +  "&7Initializing EpicWorldGenenerator\nCome back later"));
        }
    }

    /**
     * Draws a 45-segment bar, where segment i is green when progress is greater than i/45*100.
     * With progress 50, i from 0 to 22 pass, giving 23 green and 22 grey; with progress 0, none
     * are green.
     */
    @EventHandler(priority = EventPriority.HIGHEST)
    protected void onServerListPing(ServerListPingEvent e){
        if(PreGenerateTask.locked){
            double prog = preLoader.getProgress();
            int threshold = 45;
            int percent = 100;

            String progBar = "";
            for(int i = 0; i < threshold; i++){
                if(prog > (i+0.0)/threshold*percent) {
                    progBar += "&a|";
                }else{
                    progBar += "&7|";
                }
            }

            e.setMotd(ChatColor.translateAlternateColorCodes('&', "&7Initializing " + prefix + "\n&7Progress: " + " &8[&a" + progBar + "&8] "));
        }
    }

    /**
     * Acts only when limitWaterFlow is on and the world has an EWG generator; ignoreCancelled
     * skips events other handlers have already cancelled.
     */
    @EventHandler(priority = EventPriority.HIGHEST,ignoreCancelled = true)
    protected void onBlockFromTo(BlockFromToEvent e) {

        if(!JsonIO.getSettings().limitWaterFlow()) return;

        AbstractWorldGenerator generator = EwgWorldRegistry.getGenerator(e.getBlock().getWorld());
        if(generator == null) return;

        // With sea level 63, the limit applies at target Y 88 and above. Only sideways spread of
        // water is cancelled, and only when the target has water below it and air above it.
        if((25 + generator.getSettings().getSeaLevel()) <=  e.getToBlock().getY()){
            if(e.getBlock().getType() == Material.WATER &&  e.getBlock().getY() == e.getToBlock().getY() &&  e.getToBlock().getRelative(BlockFace.DOWN).getType() == Material.WATER && e.getToBlock().getRelative(BlockFace.UP).getType() == Material.AIR){
                e.setCancelled(true);
            }
        }
    }

    /**
     * Checks for cancellation by hand because this handler doesn't set ignoreCancelled.
     */
    @EventHandler
    protected void onBlockBreak(BlockBreakEvent event){

        if(event.isCancelled()) return;

        if(BlockMaterials.isConvertible(event.getBlock().getType())){
            // Swaps a convertible material for its replacement, then scans x and z from -5 to 4
            // and y from -5 to 9 (10×15×10 = 1500 blocks). Each leaf block found is marked
            // decayable through the native bridge.
            event.getBlock().setType(BlockMaterials.getReplacement(event.getBlock().getType()));

            int baseX = event.getBlock().getX();
            int baseY = event.getBlock().getY();
            int baseZ = event.getBlock().getZ();
            int range = 5;
            for (int x = -range; x < range; x++) {
                for (int y = -range; y < (range + 5); y++) {
                    for (int z = -range; z < range; z++) {
                        Block block = event.getBlock().getWorld().getBlockAt((baseX + x), (baseY + y), (baseZ + z));
                        Material type = block.getType();
                        if (BlockMaterials.isLeaves(type)) {
                            EpicWorldGenerator.getNativeBridge().setDecayableLeaves(event.getBlock().getWorld(), type, block.getData(), block.getX(), block.getY(), block.getZ());
                        }
                    }
                }
            }
        }

    }

    /**
     * Cancels decay when the block directly below is a grass block or sand. Otherwise it sets
     * cancelled to false, which overrides a cancel from an earlier handler.
     */
    @EventHandler
    protected void onLeavesDecay(LeavesDecayEvent event) {
        Block below = event.getBlock().getRelative(BlockFace.DOWN);
        event.setCancelled(below.getType() == Material.GRASS_BLOCK || below.getType() == Material.SAND);
    }

    /**
     * Skips worlds that are excluded, that aren't the DEFAULT type or that already have a Bukkit
     * generator; otherwise it injects the registered generator through the native bridge.
     */
    @EventHandler(priority = EventPriority.HIGHEST)
    protected void onWorldInit(WorldInitEvent e){

        try {

            if(JsonIO.getSettings().getExcludedWorlds().contains(e.getWorld().getName()))
                return;

            if (!e.getWorld().getWorldType().getName().equalsIgnoreCase("DEFAULT")) return;

            if (e.getWorld().getGenerator() != null)
                return;

            AbstractWorldGenerator generator = EwgWorldRegistry.getGenerator(e.getWorld());
            if (generator != null) {

                try {
                    generator.printSettings();
                    // An injection failure is only printed, and the chunk regeneration below still
                    // runs.
                    EpicWorldGenerator.getNativeBridge().injectChunkGenerator(generator, e.getWorld());
                } catch (Exception e1) {
                    e1.printStackTrace();
                }

                File data = new File(generator.getWorldFolder().getAbsolutePath() + "/data/");

                // On the first run, or when the world's data folder exists but is empty, each
                // loaded chunk is marked as a no-go zone. Then it and its radius of 3 are
                // regenerated, which makes 7×7 = 49 chunks per loaded chunk.
                if (generator.isFirstRun() || (data.exists() && data.listFiles().length == 0)) {

                    // Regenerate the area around every chunk loaded so far
                    for (Chunk c : e.getWorld().getLoadedChunks()) {
                        int radiusX = 3;
                        int radiusZ = 3;
                        generator.addNoGoZone(c);
                        for (int rangeX = -radiusX; rangeX <= radiusX; rangeX++) {
                            for (int rangeZ = -radiusZ; rangeZ <= radiusZ; rangeZ++) {
                                e.getWorld().regenerateChunk(c.getX() + rangeX, c.getZ() + rangeZ);
                            }
                        }
                    }
                }
            }

        } catch(Exception e1){
            new ErrorLogger("Failed to instantiate EWG world",e1);
        }
    }

    /**
     * Uses the same world filters as onWorldInit. When overrideSaplings is set and the species
     * maps to a non-empty list, it cancels vanilla growth, clears the sapling and builds block
     * states from a randomly picked structure file.
     */
    @EventHandler(priority = EventPriority.HIGHEST)
    protected void onStructureGrow(StructureGrowEvent e){

        if(growing) return;
        if(JsonIO.getSettings().getExcludedWorlds().contains(e.getWorld().getName())) return;
        if (!e.getWorld().getWorldType().getName().equalsIgnoreCase("DEFAULT")) return;
        if (e.getWorld().getGenerator() != null) return;

        AbstractWorldGenerator generator = EwgWorldRegistry.getGenerator(e.getWorld());
        if (generator == null) return;

        if(generator.getSettings().overrideSaplings){

            // An event that is already cancelled returns here, so the isCancelled check below is
            // true only when this handler cancelled it.
            if(e.isCancelled()) return;

            Random r = new Random();

            List<BlockState> treeStates = new ArrayList<>();
            if(generator.getSettings().saplingTreeMap.containsKey(e.getSpecies())){

                List<String> trees = generator.getSettings().saplingTreeMap.get(e.getSpecies());
                if(trees != null && trees.size() > 0){

                    e.setCancelled(true);
                    e.getLocation().getBlock().setType(Material.AIR);
                    treeStates = StructureRegistry.generateFromFile(r, e.getLocation(), trees.get(r.nextInt(trees.size())));
                }
            }

            if(e.isCancelled()){

                // Fires a fresh BIG_TREE StructureGrowEvent so that other plugins can veto the
                // custom tree; the growing flag keeps this handler from handling it again.
                StructureGrowEvent event = new StructureGrowEvent(e.getLocation(), TreeType.BIG_TREE, e.isFromBonemeal(), e.getPlayer(), treeStates);

                growing = true;
                Bukkit.getPluginManager().callEvent(event);
                growing = false;

                if(event.isCancelled()) return;

                // The block states are applied only if no listener cancelled the re-fired event.
                StructureObject.applyBlockStates(treeStates, r);
            }
        }

    }

    /**
     * Writes the structure with Java serialization to EWGFiles/<name>.EWG, creating or overwriting
     * the file.
     */
    @SneakyThrows
    void saveEWG(String name, StructureObject structure) throws IOException {

        File file = new File(getDataFolder().getAbsolutePath() + "/EWGFiles/" + name + ".EWG");
        try (FileOutputStream fout = new FileOutputStream(file);
             ObjectOutputStream oos = new ObjectOutputStream(fout)) {
            oos.writeObject(structure);
        }
    }

    /**
     * Prints the name with no newline. If the serialization header can't be read, it closes the
     * file, passes it to StructureFileRecovery and returns null; other failures are printed and
     * also return null, so callers must handle null.
     */
    public StructureObject loadEWG(String name) {
        File file = new File(getDataFolder().getAbsolutePath() + "/EWGFiles/" + name + ".EWG");
        System.out.print("    - "+name);
        try {
            // Reading the object from a file
            FileInputStream fin = new FileInputStream(file);
            ObjectInputStream ois = null;
            try {
                ois = new ObjectInputStream(fin);
            } catch (Exception e) {
                fin.close();
                StructureFileRecovery.recover(file);
                return null;
            }
            try {
                return (StructureObject) ois.readObject();
            } finally {
                ois.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }

    public static void sendMessage(String message){
        logMessage(message, true);
    }

    /**
     * Optionally adds the prefix and translates '&' codes, then falls back to standard output when
     * there is no console sender yet.
     */
    public static void logMessage(String message, boolean withPrefix) {
        if(withPrefix) message = prefix + message;
        message = ChatColor.translateAlternateColorCodes('&', message);
        if(Bukkit.getConsoleSender() == null){
            System.out.println(message);
            return;
        }
        Bukkit.getConsoleSender().sendMessage(message);
    }

    public static void debug(String message) {
        // The flag is a constant true, so every call logs at WARNING level with a "[DEBUG]" tag.
        boolean debug = true;
        if (debug) {
            EpicWorldGenerator.getInstance().getLogger().log(Level.WARNING, "[DEBUG] " + message);
        }
    }

    public static EpicWorldGenerator getInstance() {
        return instance;
    }

    public static SentryClient getSentryClient() {
        return sentryClient;
    }

    public static PluginValidator getPluginValidator() {
        return pluginValidator;
    }

    public static NativeBridge getNativeBridge() {
        return nativeBridge;
    }

    public static PreGenerateTask getPreLoader() {
        return preLoader;
    }

    public static void setPreLoader(PreGenerateTask preLoader) {
        EpicWorldGenerator.preLoader = preLoader;
    }

    public static String getPrefix() {
        return prefix;
    }

}
