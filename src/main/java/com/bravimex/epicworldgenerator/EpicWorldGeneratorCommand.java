/*
 * Handles every /ewg subcommand from one onCommand dispatcher that picks a branch by the first
 * argument, compared case-insensitively; an unknown subcommand runs no branch and just returns
 * true. Branches reach the plugin through static accessors on EpicWorldGenerator: the chat prefix,
 * the native bridge used for JSON and biome search, and the single pre-generation task slot. Turbo
 * pre-generation takes two steps: pre-generate stores the requesting player in confirmPlayerId,
 * and only a later confirm from that same player starts the task. Editor sharing sends a world's
 * settings and biomes to a paste service through uploadWorldConfig and uploadPaste. Install
 * reverses this with downloadWorldConfig and fetchPaste, then hands the result to installWorld.
 */
package com.bravimex.epicworldgenerator;

import com.bravimex.epicworldgenerator.structures.StructureObject;
import com.bravimex.epicworldgenerator.structures.StructureSettings;
import com.sk89q.worldedit.bukkit.WorldEditPlugin;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import bravimex.BiomeSource;
import bravimex.Biome2;
import bravimex.ConfigurationIndex;
import bravimex.CustomBiome;
import bravimex.EpicBiomeSettings;
import bravimex.EwgWorldRegistry;
import bravimex.JsonIO;
import bravimex.PreGenerateTask;
import bravimex.WorldBundle;
import bravimex.WorldGeneratorSettings;
import bravimex.WorldAnalyzer;
import bravimex.WorldPreset;
import bravimex.AbstractWorldGenerator;
import bravimex.StructureRegistry;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.util.Vector;

/**
 * Bukkit calls onCommand on the single instance that register attaches to the command, so
 * confirmPlayerId keeps its value between calls.
 */
public final class EpicWorldGeneratorCommand implements CommandExecutor {
    /**
     * Static, so the name chosen by createworld outlives the asynchronous callbacks it starts;
     * only the createworld branch assigns it, and install uses a local variable of the same name
     * instead.
     */
    static String worldName;
    /**
     * UUID of the one player allowed to run /ewg confirm; set by pre-generate with turbo true and
     * not cleared after a confirm, so that player can confirm again later.
     */
    public UUID confirmPlayerId;

    @Override
    public boolean onCommand(CommandSender sender, Command command, String alias, String[] args) {
         // With no arguments, prints the help card; the & colour codes are converted by
         // translateAlternateColorCodes.
         if (args.length == 0) {
            sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&8&m-----------------&r " + EpicWorldGenerator.getPrefix() + "&8&m-----------------"));
            sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&8[&7*&8] &a/ewg bugreport. Report a bug"));
            sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&8[&7*&8] &a/ewg tp <biome name> (<radius>). Tp to a biome, radius = radius to scan."));
            sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&8[&7*&8] &a/ewg edit (<world>). Edit the configuration in a web interface."));
            sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&8[&7*&8] &a/ewg install <id>. Install a configuration."));
            sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&8[&7*&8] &a/ewg create <center X> <center Y> <center Z> <name>. Create a new structure object."));
            sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&8[&7*&8] &a/ewg paste <name>. Paste a structure."));
            sender.sendMessage("");
            sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&7Your current version: " + EpicWorldGenerator.getInstance().getDescription().getVersion()));
            return true;
        }

        // Indexing args[0] cannot fail here, because the empty case has already returned.
        String subCommand = args[0];
        if (subCommand.equalsIgnoreCase("bugreport")) {
            // This branch, and confirm, createworld, pre-generate, tp, paste and create, cast the
            // sender to Player, so they expect an in-game player rather than the console.
            Player player = (Player)sender;
            sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&8&m-----------------&r " + EpicWorldGenerator.getPrefix() + "&8&m-----------------"));
            sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&c&lDetails:"));
            sender.sendMessage("");
            sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&8[&7*&8] &cPseudorandom number for the world: &7" + player.getWorld().getSeed()));
            sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&8[&7*&8] &cLocation: &7" + player.getLocation().getBlockX() + ", " + player.getLocation().getBlockY() + ", " + player.getLocation().getBlockZ()));
            sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&8[&7*&8] &cPlugin version: &7" + EpicWorldGenerator.getInstance().getDescription().getVersion()));
            sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&8[&7*&8] &cServer version: &7" + Bukkit.getVersion()));
            sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&8[&7*&8] &cJava version: &7" + System.getProperty("java.version")));
            sender.sendMessage("");
            sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&7Take a screenshot of this, upload the server log to pastebin/hastebin and send both to ExampleDev, with a short explanation of your problem"));
        } else if (subCommand.equalsIgnoreCase("confirm")) {
            Player player = (Player)sender;
            // Only the player stored by a turbo pre-generate request can confirm; a null id means
            // no request is pending, so nothing happens.
            if (confirmPlayerId != null && player.getUniqueId().equals(confirmPlayerId)) {
                // Sets the static lock flag on PreGenerateTask before every online player is
                // kicked.
                PreGenerateTask.locked = true;
                Iterator<? extends Player> iterator = Bukkit.getOnlinePlayers().iterator();
                while(iterator.hasNext()) {
                    Player onlinePlayer = iterator.next();
                    onlinePlayer.kickPlayer(ChatColor.translateAlternateColorCodes('&', EpicWorldGenerator.getPrefix() + "&7Initializing Epic EpicWorld Genenerator\nCome back later"));
                }

                // Resumes a saved task from ewg.dat in the player's world folder when JsonIO
                // returns one, otherwise builds a fresh task for that world; the non-turbo
                // pre-generate branch uses the same load-or-create steps.
                PreGenerateTask task = JsonIO.load(player.getWorld().getWorldFolder().getAbsolutePath() + "/ewg.dat", PreGenerateTask.class);
                if (task == null) {
                    task = new PreGenerateTask(player.getWorld());
                }

                EpicWorldGenerator.setPreLoader(task);
                // start(true) runs the task in turbo mode, the only mode this branch can reach.
                EpicWorldGenerator.getPreLoader().start(true);
            }
        } else if (subCommand.equalsIgnoreCase("analyze")) {
            if (args.length < 2) {
                sender.sendMessage(EpicWorldGenerator.getPrefix() + "§cError, use /ewg analyze <world name>");
                return true;
            }

            sender.sendMessage(EpicWorldGenerator.getPrefix() + ChatColor.GREEN + "Running analyze for world: " + args[1]);
            // An IOException from the analyzer is reported as a missing world and ends the command
            // before the success messages.
            try {
                new WorldAnalyzer().analyze(args[1], false);
            } catch (IOException e) {
                sender.sendMessage(EpicWorldGenerator.getPrefix() + ChatColor.RED + "An issue has occurred :( Are you sure the world exist?");
                e.printStackTrace();
                return true;
            }

            sender.sendMessage(EpicWorldGenerator.getPrefix() + ChatColor.GREEN + "The world has been analyzed and is ready to generate chunks using the v8 generator in EpicWorldGenerator. " + args[1]);
            sender.sendMessage(EpicWorldGenerator.getPrefix() + ChatColor.GREEN + "You can install the world now using /mv import " + args[1] + " normal");
        } else if (subCommand.equalsIgnoreCase("stop-generate")) {
            if (EpicWorldGenerator.getPreLoader() != null) {
                EpicWorldGenerator.getPreLoader().stop();
                sender.sendMessage(EpicWorldGenerator.getPrefix() + "The process has successfully been forced to stop!");
            } else {
                sender.sendMessage(EpicWorldGenerator.getPrefix() + ChatColor.translateAlternateColorCodes('&', "&cThere are no pre-generate task running!"));
            }
        } else if (subCommand.equalsIgnoreCase("createworld")) {
            Player player = (Player)sender;
            if (args.length < 2) {
                player.sendMessage(EpicWorldGenerator.getPrefix() + ChatColor.translateAlternateColorCodes('&', "&cError, please use: /ewg createworld <world name>"));
                return true;
            }

            // Stored in the static field before the asynchronous fetch begins.
            worldName = args[1];
            (new BukkitRunnable() {
                public void run() {
                    try {
                        URL url = new URL("http://api.backendhost.example/spigotmc/customconfigsv4.json");
                        BufferedReader reader = new BufferedReader(new InputStreamReader(url.openStream()));
                        StringBuilder builder = new StringBuilder();

                        String line;
                        // Lines are concatenated without separators; the JSON parser does not need
                        // the line breaks.
                        while((line = reader.readLine()) != null) {
                            builder.append(line);
                        }

                        reader.close();
                        ConfigurationIndex index = EpicWorldGenerator.getNativeBridge().fromJson(builder.toString(), ConfigurationIndex.class);
                        // Building and opening the inventory is scheduled back onto the main
                        // thread with runTask, since Bukkit's inventory API belongs to the main
                        // thread.
                        new BukkitRunnable() {
                            public void run() {
                                // Rounds the preset count up to a whole number of 9-slot rows: 10
                                // presets give 10/9*9 = 9 plus 9 for the remainder, so 18 slots,
                                // and 9 presets give exactly 9.
                                Inventory inventory = Bukkit.createInventory(null, index.configurations.size() / 9 * 9 + (index.configurations.size() % 9 > 0 ? 9 : 0), "Select configuration");
                                int i = 0;

                                for (WorldPreset worldPreset : index.configurations) {
                                    // Presets fill slots in list order starting at slot 0.
                                    inventory.setItem(i++, worldPreset.toItemStack());
                                }

                                player.openInventory(inventory);
                            }
                        }.runTask(EpicWorldGenerator.getInstance());
                    } catch (Exception e) {
                        player.sendMessage(EpicWorldGenerator.getPrefix() + ChatColor.RED + "Could not connect to backend servers..");
                    }

                }
            }).runTaskAsynchronously(EpicWorldGenerator.getInstance());
        } else if (subCommand.equalsIgnoreCase("edit")) {
            String id;
            // Without a world argument, the sender's current world name is used as the world to
            // upload.
            if (args.length < 2) {
                id = ((Player)sender).getWorld().getName();
            } else {
                id = args[1];
            }

            sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&8&m-----------------&r " + EpicWorldGenerator.getPrefix() + "&8&m-----------------"));
            sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&aGenerating editor ID"));
            sender.sendMessage("");

            try {
                // Returns the key of the bundle paste, which the clickable link embeds.
                String editorId = this.uploadWorldConfig(id);
                String tellraw = "tellraw " + sender.getName() + " [\"\",{\"text\":\"Your ID: " + editorId + "\",\"color\":\"gray\",\"clickEvent\":{\"action\":\"open_url\",\"value\":\"http://discuss.backendhost.example/p/22-" + editorId + "\"},\"hoverEvent\":{\"action\":\"show_text\",\"value\":{\"text\":\"\",\"extra\":[{\"text\":\"Click to open URL in browser\",\"color\":\"gray\"}]}}}]";
                // tellraw is dispatched from the console so that the JSON chat component, with its
                // open_url click event, reaches the named player.
                Bukkit.dispatchCommand(Bukkit.getConsoleSender(), tellraw);
            } catch (IOException e) {
                e.printStackTrace();
                sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&c&lFailed to upload data to editor"));
            }
        } else if (subCommand.equalsIgnoreCase("install")) {
            // Requires exactly an id and a world name; returning false makes Bukkit show the
            // command's usage text as well.
            if (args.length != 3) {
                sender.sendMessage(EpicWorldGenerator.getPrefix() + "§cError, use /ewg install <id> <world name>");
                return false;
            }

            String id = args[1];
            // This local variable shadows the static worldName field.
            String worldName = args[2];
            sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&8&m-----------------&r " + EpicWorldGenerator.getPrefix() + "&8&m-----------------"));
            sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&aInstalling world " + worldName));
            sender.sendMessage("");

            try {
                sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&7Download files..."));
                // The bundle and every paste it references are downloaded first, so an IOException
                // at this stage skips installWorld entirely.
                BiomeSource source = this.downloadWorldConfig(worldName, id);
                sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&7Installing files..."));
                EpicWorldGenerator.installWorld(source, worldName);
                sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&7Executed world creation request. (Multiverse required)"));
                // Asks Multiverse, through the console, to import the world with
                // EpicWorldGenerator as its generator.
                Bukkit.dispatchCommand(Bukkit.getConsoleSender(), "mv import " + worldName + " normal -g EpicWorldGenerator");
            } catch (IOException e) {
                e.printStackTrace();
                sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&c&lFailed to install data from editor"));
            }
        } else if (subCommand.equalsIgnoreCase("pre-generate")) {
            Player player = (Player)sender;
            // There is only one task slot, and any non-null preloader blocks a new start.
            if (EpicWorldGenerator.getPreLoader() != null) {
                player.sendMessage(EpicWorldGenerator.getPrefix() + ChatColor.translateAlternateColorCodes('&', "&cA task is already running"));
                return true;
            }

            if (args.length < 2) {
                player.sendMessage(EpicWorldGenerator.getPrefix() + ChatColor.translateAlternateColorCodes('&', "&cError, please use: /ewg pre-generate <turbo - true/false>"));
                return true;
            }

            // parseBoolean yields true only for "true", ignoring case; any other text, such as
            // "yes", runs in non-turbo mode.
            boolean turbo = Boolean.parseBoolean(args[1]);
            if (turbo) {
                // Turbo mode locks the server, so it only starts after /ewg confirm
                sender.sendMessage(ChatColor.translateAlternateColorCodes('&', EpicWorldGenerator.getPrefix() + "&cWarning, you are about to kick all the players and turn the server into locked mode!"));
                sender.sendMessage(ChatColor.translateAlternateColorCodes('&', EpicWorldGenerator.getPrefix() + "&cType '/ewg confirm' to confirm this!"));
                // Records who may confirm; nothing starts until that same player runs /ewg
                // confirm.
                this.confirmPlayerId = player.getUniqueId();
                return true;
            }

            player.sendMessage(EpicWorldGenerator.getPrefix() + ChatColor.translateAlternateColorCodes('&', "&aStarted task!"));
            PreGenerateTask task = JsonIO.load(player.getWorld().getWorldFolder().getAbsolutePath() + "/ewg.dat", PreGenerateTask.class);
            if (task == null) {
                task = new PreGenerateTask(player.getWorld());
            }

            EpicWorldGenerator.setPreLoader(task);
            // turbo is always false at this point, since the true case returned above.
            EpicWorldGenerator.getPreLoader().start(turbo);
        } else if (subCommand.equalsIgnoreCase("tp")) {
            // Without a biome name, the branch lists the current world's biomes as clickable chat
            // lines.
            if (args.length < 2) {
                AbstractWorldGenerator generator = EwgWorldRegistry.getGenerator(((Player)sender).getWorld());
                if (generator == null) {
                    sender.sendMessage(EpicWorldGenerator.getPrefix() + "§cPlease use the command in EWG world");
                    return true;
                }

                sender.sendMessage(EpicWorldGenerator.getPrefix() + "§7Biomes in this world;");
                Iterator<Biome2> iterator = generator.getBiomeManager().getBiomes().iterator();

                while(iterator.hasNext()) {
                    Biome2 worldBiome = iterator.next();
                    // The click command strips spaces from the biome name, and the branch below
                    // joins args[1] and args[2] without a space, so typing "Dark Forest" by hand
                    // becomes "DarkForest" and matches the clickable form.
                    String tellraw = "tellraw " + sender.getName() + " [\"\",{\"text\":\" * " + worldBiome.getName() + "\",\"color\":\"gray\",\"clickEvent\":{\"action\":\"run_command\",\"value\":\"/ewg tp " + worldBiome.getName().replace(" ", "") + "\"},\"hoverEvent\":{\"action\":\"show_text\",\"value\":{\"text\":\"\",\"extra\":[{\"text\":\"Tp to biome \\\"" + worldBiome.getName() + "\\\"\",\"color\":\"gray\"}]}}}]";
                    Bukkit.dispatchCommand(Bukkit.getConsoleSender(), tellraw);
                }

                sender.sendMessage("");
                sender.sendMessage(EpicWorldGenerator.getPrefix() + "§7Click on one of the names above or use; ");
                sender.sendMessage(EpicWorldGenerator.getPrefix() + "§7/ewg tp <biome name> (<radius>)");
                // Returns false after the listing, so Bukkit also prints the usage text.
                return false;
            }

            Player player = (Player)sender;
            long startTime = System.currentTimeMillis();
            boolean hasRadius = false;
            if (args.length > 2) {
                // A third argument counts as a radius only when it parses as a number.
                hasRadius = isNumeric(args[2]);
            }

            // A fractional radius is truncated, so "2500.7" becomes 2500; the default search
            // radius is 5000.
            int radius = hasRadius ? (int) Double.parseDouble(args[2]) : 5000;
            String biome = args[1];
            // A non-numeric third argument is taken as the second word of the biome name; any
            // words after it are ignored.
            if (args.length > 2 && !hasRadius) {
                biome = biome + args[2];
            }

            // The search is centred on the player's block X and Z, and the timing brackets only
            // this call.
            Location loc = EpicWorldGenerator.getNativeBridge().getLocation(biome, player.getWorld(), radius, player.getLocation().getBlockX(), player.getLocation().getBlockZ());
            long endTime = System.currentTimeMillis();
            // If the default search fails, it is retried with radius 50000; an explicit radius
            // gets no retry. The start time is reset, so the reported time covers only the last
            // search.
            if (loc == null && !hasRadius) {
                radius = 50000;
                startTime = System.currentTimeMillis();
                loc = EpicWorldGenerator.getNativeBridge().getLocation(biome, player.getWorld(), radius, player.getLocation().getBlockX(), player.getLocation().getBlockZ());
                endTime = System.currentTimeMillis();
            }

            if (loc != null) {
                // Y is set to the highest block at the found column, so the player lands on the
                // surface.
                loc.setY(player.getWorld().getHighestBlockYAt(loc.getBlockX(), loc.getBlockZ()));
                // radius is overwritten with the Z distance to the target, so the area message
                // describes a circle of that radius: player z 100 and target z -400 give 500.
                radius = Math.abs(player.getLocation().getBlockZ() - loc.getBlockZ());
                player.teleport(loc);
                sender.sendMessage(EpicWorldGenerator.getPrefix() + "§aTeleported you to §7" + loc.getBlockX() + " : " + loc.getBlockY() + " : " + loc.getBlockZ());
            } else {
                sender.sendMessage(EpicWorldGenerator.getPrefix() + "§cCould not find the biome. Check if you typed it correct. You can increase the search radius by using /ewg tp <biome name> <radius>");
            }

            // Area in millions of blocks: radius 5000 gives π·25,000,000 ≈ 78,539,816, formatted
            // as 78.54M.
            double area = Math.PI * radius * radius;
            area /= 1000000.0D;
            String format = String.format("%.2fM", area);
            // String.format uses the default locale and is compared with the comma form, so the
            // thousands fallback applies when that locale writes a decimal comma and the value
            // rounds to zero; radius 20 gives 1256.6/1e6 → "0,00M", then 1256.6/1000 → "1,26K".
            if (format.equalsIgnoreCase("0,00M")) {
                area = Math.PI * radius * radius;
                area /= 1000.0D;
                format = String.format("%.2fK", area);
            }

            sender.sendMessage(EpicWorldGenerator.getPrefix() + "§7The plugin scanned thru an area of ~" + format + " blocks. Took ~" + (endTime - startTime) + "ms!");
        } else if (subCommand.equalsIgnoreCase("paste")) {
            Player player = (Player)sender;
            if (args.length < 2) {
                player.sendMessage(EpicWorldGenerator.getPrefix() + ChatColor.translateAlternateColorCodes('&', "&cError, please use: /ewg paste <name>"));
                return true;
            }

            // Names are the keys of structuresByFile; the error text points to the CUSTOM_ and
            // DECO_ prefixes.
            if (!StructureRegistry.structuresByFile.containsKey(args[1])) {
                player.sendMessage(EpicWorldGenerator.getPrefix() + ChatColor.translateAlternateColorCodes('&', "&cError, could not find object. Make sure to use CUSTOM_<name> or DECO_<name>"));
                return true;
            }

            StructureObject obj = StructureRegistry.structuresByFile.get(args[1]);
            // replaceAir is switched on only while StructureSettings is constructed and restored
            // afterwards, so the registered object keeps its own flag.
            boolean replaceAir = obj.replaceAir;
            obj.replaceAir = true;
            StructureSettings settings = new StructureSettings(obj.name, 1.0D, 0, 256, obj);
            settings.setReplaceAir(true);
            settings.setFixFlyingRoots(false);
            obj.replaceAir = replaceAir;
            Random random = new Random();
            // Block states are collected relative to the player's block position and applied with
            // the same Random, then tile entity data is written at that same origin.
            StructureObject.applyBlockStates(obj.collectBlockStates(player.getWorld(), random, player.getLocation().getBlockX(), player.getLocation().getBlockY(), player.getLocation().getBlockZ(), false), random);
            obj.writeTileEntityData(player.getWorld(), player.getLocation().getBlockX(), player.getLocation().getBlockY(), player.getLocation().getBlockZ());
        } else if (subCommand.equalsIgnoreCase("export")) {
            if (args.length < 2) {
                sender.sendMessage(EpicWorldGenerator.getPrefix() + "§cError, use /ewg export <world name>");
                return false;
            }

            AbstractWorldGenerator gen = EwgWorldRegistry.getGenerator(Bukkit.getWorld(args[1]));
            if (gen == null) {
                sender.sendMessage(EpicWorldGenerator.getPrefix() + "§cPlease use the command in EWG world");
                return true;
            }
            // The export file is written inside the world's own folder.
            String exportPath = gen.getWorld().getWorldFolder().getAbsolutePath() + "/world settings - exported.ewg";

            try {
                JsonIO.save(gen.getSettings(), new File(exportPath));
            } catch (Exception e) {
                e.printStackTrace();
            }

            sender.sendMessage(EpicWorldGenerator.getPrefix() + "§aAll the configuration options has been saved to; §7" + exportPath);
        } else if (subCommand.equalsIgnoreCase("create")) {
            if (args.length < 5) {
                sender.sendMessage(EpicWorldGenerator.getPrefix() + "§cError, use /ewg create <center X> <center Y> <center Z> <name>");
                return false;
            }

            Player player = (Player)sender;
            // "~" takes the player's coordinate on that axis; any other value must be an integer,
            // otherwise Integer.parseInt throws NumberFormatException.
            int x = args[1].equalsIgnoreCase("~") ? player.getLocation().getBlockX() : Integer.parseInt(args[1]);
            int y = args[2].equalsIgnoreCase("~") ? player.getLocation().getBlockY() : Integer.parseInt(args[2]);
            int z = args[3].equalsIgnoreCase("~") ? player.getLocation().getBlockZ() : Integer.parseInt(args[3]);
            // Relies on the WorldEdit plugin and the player's current selection in it.
            WorldEditPlugin worldEdit = (WorldEditPlugin) Bukkit.getPluginManager().getPlugin("WorldEdit");
            if (worldEdit.getSelection(player) == null) {
                sender.sendMessage(EpicWorldGenerator.getPrefix() + "§cSelect a region first with WorldEdit");
                return false;
            }
            Location maximumPoint = worldEdit.getSelection(player).getMaximumPoint();
            Location minimumPoint = worldEdit.getSelection(player).getMinimumPoint();
            if (maximumPoint == null || minimumPoint == null) {
                sender.sendMessage(EpicWorldGenerator.getPrefix() + "§cSelect a region first with WorldEdit");
                return false;
            }

            // Fix locations to go low-up
            Location low = new Location(maximumPoint.getWorld(), Math.min(maximumPoint.getX(), minimumPoint.getX()), Math.min(maximumPoint.getY(), minimumPoint.getY()), Math.min(maximumPoint.getZ(), minimumPoint.getZ()));
            // Per-axis maximum; together with the per-axis minimum above, this lets the loops
            // below count upward whatever order the corners come in.
            Location high = new Location(maximumPoint.getWorld(), Math.max(maximumPoint.getX(), minimumPoint.getX()), Math.max(maximumPoint.getY(), minimumPoint.getY()), Math.max(maximumPoint.getZ(), minimumPoint.getZ()));

            // Keyed by Block; each position is visited once, so no key repeats.
            HashMap<Block, Vector> blockOffsets = new HashMap<>();
            for (int x1 = low.getBlockX(); x1 <= high.getBlockX(); ++x1) {
                for (int y1 = low.getBlockY(); y1 <= high.getBlockY(); ++y1) {
                    for (int z1 = low.getBlockZ(); z1 <= high.getBlockZ(); ++z1) {
                        Block block = maximumPoint.getWorld().getBlockAt(x1, y1, z1);
                        // Only non-air blocks are stored, so empty space in the selection adds
                        // nothing to the object.
                        if (block.getType() != Material.AIR) {
                            // The offset is centre minus block, not block minus centre: centre
                            // (10,64,10) and block (12,65,9) give (-2,-1,1).
                            blockOffsets.put(block, new Vector(x - x1, y - y1, z - z1));
                        }
                    }
                }
            }

            StructureObject obj = new StructureObject();
            obj.setBlockVectors(blockOffsets);

            try {
                // Saved under the CUSTOM_ prefix, the form that paste's lookup hint describes.
                EpicWorldGenerator.getInstance().saveEWG("CUSTOM_" + args[4], obj);
            } catch (IOException e) {
                e.printStackTrace();
            }

            sender.sendMessage(EpicWorldGenerator.getPrefix() + "§aYou have successfully created a EWG schematic. §7It has been saved as 'CUSTOM_" + args[4] + ".ewg'");
        }

        return true;
    }

    /**
     * Builds a BiomeSource from the world's generator, splitting biomes into custom and EWG maps
     * by instanceof CustomBiome; a later biome with a duplicate name overwrites the earlier one.
     * Each biome's settings and the world settings are uploaded as separate pastes, then a bundle
     * that maps names to paste keys is uploaded and its key returned. A non-EWG world, or any
     * failed upload, ends it with an IOException.
     */
    private String uploadWorldConfig(String worldName) throws IOException {
        WorldBundle bundle = new WorldBundle();
        AbstractWorldGenerator gen = EwgWorldRegistry.getGenerator(Bukkit.getWorld(worldName));
        if (gen == null) {
            throw new IOException(worldName + " is not an EWG world");
        }
        BiomeSource source = new BiomeSource();
        source.worldSettings = gen.getSettings();

        for (Biome2 biome2 : gen.getBiomeManager().getBiomes()) {
            if (biome2 instanceof CustomBiome) {
                source.customBiomes.put(biome2.getName(), biome2.getSettings());
            } else {
                source.ewgBiomes.put(biome2.getName(), biome2.getSettings());
            }
        }

        for (Map.Entry<String, EpicBiomeSettings> entry : source.ewgBiomes.entrySet()) {
            bundle.ewgBiomes.put(entry.getKey(), uploadPaste(EpicWorldGenerator.getNativeBridge().toJson(entry.getValue())));
        }

        for (Map.Entry<String, EpicBiomeSettings> entry : source.customBiomes.entrySet()) {
            bundle.customBiomes.put(entry.getKey(), uploadPaste(EpicWorldGenerator.getNativeBridge().toJson(entry.getValue())));
        }

        bundle.worldConfiguration = uploadPaste(EpicWorldGenerator.getNativeBridge().toJson(source.worldSettings));
        return uploadPaste(EpicWorldGenerator.getNativeBridge().toJson(bundle));
    }

    /**
     * Mirrors uploadWorldConfig: fetches the bundle by its key, then fetches and parses each
     * referenced paste into world settings and the EWG and custom biome maps; any failed fetch
     * throws IOException before a source is returned.
     */
    private BiomeSource downloadWorldConfig(String worldName, String keyID) throws IOException {
        WorldBundle bundle = EpicWorldGenerator.getNativeBridge().fromJson(fetchPaste(keyID), WorldBundle.class);
        BiomeSource source = new BiomeSource();
        source.worldSettings = EpicWorldGenerator.getNativeBridge().fromJson(fetchPaste(bundle.worldConfiguration), WorldGeneratorSettings.class);

        for (Map.Entry<String, String> entry : bundle.ewgBiomes.entrySet()) {
            source.ewgBiomes.put(entry.getKey(), EpicWorldGenerator.getNativeBridge().fromJson(fetchPaste(entry.getValue()), EpicBiomeSettings.class));
        }

        for (Map.Entry<String, String> entry : bundle.customBiomes.entrySet()) {
            source.customBiomes.put(entry.getKey(), EpicWorldGenerator.getNativeBridge().fromJson(fetchPaste(entry.getValue()), EpicBiomeSettings.class));
        }

        return source;
    }

    /**
     * Registers the plugin instance as an event listener and attaches a new executor to the
     * "epicworldgenerator" command.
     */
    public static void register() {
        Bukkit.getPluginManager().registerEvents(EpicWorldGenerator.getInstance(), EpicWorldGenerator.getInstance());
        EpicWorldGenerator.getInstance().getCommand("epicworldgenerator").setExecutor(new EpicWorldGeneratorCommand());
    }

    /**
     * Accepts anything Double.parseDouble accepts, such as "1e3" or "-5", so a negative value also
     * counts as a radius.
     */
    private static boolean isNumeric(String string) {
        try {
            Double.parseDouble(string);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Reads the raw paste stored under keyID; line breaks are dropped while joining the lines.
     */
    private static String fetchPaste(String keyID) throws IOException {
        URLConnection connection = new URL("http://paste.backendhost.example:7777/raw/" + keyID).openConnection();
        BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
        StringBuilder builder = new StringBuilder();
        String line;

        while((line = reader.readLine()) != null) {
            builder.append(line);
        }

        reader.close();
        return builder.toString();
    }

    /**
     * POSTs the content as UTF-8 and takes the key from the first response line by stripping the
     * JSON wrapper: {"key":"abc123"} becomes abc123. It returns null when the response has no line
     * at all.
     */
    private String uploadPaste(String content) throws IOException {
        HttpURLConnection connection = (HttpURLConnection)(new URL("http://paste.backendhost.example:7777/documents")).openConnection();
        connection.setDoOutput(true);
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        connection.setRequestProperty("Content-Length", String.valueOf(content.length()));
        try (OutputStream out = connection.getOutputStream()) {
            out.write(content.getBytes("UTF-8"));
        }
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()))) {
            String line = reader.readLine();
            return line != null ? line.replace("{\"key\":\"", "").replace("\"}", "") : null;
        }
    }
}
