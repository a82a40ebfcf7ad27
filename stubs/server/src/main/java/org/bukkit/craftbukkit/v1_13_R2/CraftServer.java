// Stand-in for CraftBukkit (server host): the server: plugins, commands (plugin ones, tellraw, stop), worlds, players.
// Its package ends in the NMS version; its name is "Paper" when started as Paper.
package org.bukkit.craftbukkit.v1_13_R2;

import java.io.File;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.WorldType;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.command.SimpleCommandMap;
import org.bukkit.craftbukkit.v1_13_R2.command.CraftConsoleCommandSender;
import org.bukkit.craftbukkit.v1_13_R2.entity.CraftPlayer;
import org.bukkit.craftbukkit.v1_13_R2.inventory.CraftInventory;
import org.bukkit.craftbukkit.v1_13_R2.scheduler.CraftScheduler;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerLoginEvent;
import org.bukkit.event.server.ServerListPingEvent;
import org.bukkit.event.world.WorldInitEvent;
import org.bukkit.generator.ChunkGenerator;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.plugin.SimplePluginManager;

/**
 * Has no network; join and ping simulate a client.
 */
public final class CraftServer implements Server {
    private final File container;
    private final boolean paper;
    private final Long seed;
    private final SimpleCommandMap commandMap = new SimpleCommandMap();
    private final SimplePluginManager pluginManager = new SimplePluginManager(this, commandMap);
    private final CraftScheduler scheduler = new CraftScheduler();
    private final CraftConsoleCommandSender console = new CraftConsoleCommandSender();
    private final List<World> worlds = new CopyOnWriteArrayList<>();
    private final List<CraftPlayer> players = new CopyOnWriteArrayList<>();
    private volatile boolean stopped;

    public CraftServer(File container, boolean paper, Long seed) {
        this.container = container;
        this.paper = paper;
        this.seed = seed;
    }

    @Override
    public String getName() {
        return paper ? "Paper" : "CraftBukkit";
    }

    @Override
    public String getVersion() {
        return "git-" + (paper ? "Paper" : "Spigot") + "-stand-in (MC: 1.13.2)";
    }

    @Override
    public SimplePluginManager getPluginManager() {
        return pluginManager;
    }

    @Override
    public CraftScheduler getScheduler() {
        return scheduler;
    }

    @Override
    public boolean isPrimaryThread() {
        return scheduler.isPrimaryThread();
    }

    @Override
    public File getWorldContainer() {
        return container;
    }

    @Override
    public List<World> getWorlds() {
        return Collections.unmodifiableList(worlds);
    }

    @Override
    public World getWorld(String name) {
        for (World world : worlds) if (world.getName().equalsIgnoreCase(name)) return world;
        return null;
    }

    // Loads (creating if new) the world in <server dir>/<name>: WorldInitEvent, then its spawn chunks.
    public World loadWorld(String name) {
        return loadWorld(name, WorldType.NORMAL, null);
    }

    // As a world created with that type and plugin generator (the world reports the generator; it generates as vanilla).
    public World loadWorld(String name, WorldType type, ChunkGenerator generator) {
        World existing = getWorld(name);
        if (existing != null) return existing;
        System.out.println("Preparing level \"" + name + "\"");
        // Without --seed the seed is the name's hashCode, so one name always gives the same world,
        // where CraftBukkit picks a random seed.
        CraftWorld world = CraftWorld.create(new File(container, name), name, seed != null ? seed : name.hashCode(),
                World.Environment.NORMAL, type);
        world.generator = generator;
        worlds.add(world);
        pluginManager.callEvent(new WorldInitEvent(world));
        world.loadSpawnChunks();
        return world;
    }

    @Override
    public CraftConsoleCommandSender getConsoleSender() {
        return console;
    }

    @Override
    public Collection<CraftPlayer> getOnlinePlayers() {
        return Collections.unmodifiableList(players);
    }

    public CraftPlayer getPlayerExact(String name) {
        for (CraftPlayer player : players) if (player.getName().equalsIgnoreCase(name)) return player;
        return null;
    }

    // A client logs in as name at the first world's spawn; a refused login leaves it offline with its kickMessage.
    public CraftPlayer join(String name) {
        World world = worlds.isEmpty() ? null : worlds.get(0);
        // The spawn is always x 0.5, z 0.5 atop the highest block, or y 64 with no world, not a
        // spawn point the world keeps.
        CraftPlayer player = new CraftPlayer(this, name, new Location(world, 0.5, world == null ? 64 : world.getHighestBlockYAt(0, 0), 0.5));
        PlayerLoginEvent event = new PlayerLoginEvent();
        pluginManager.callEvent(event);
        if (event.getResult() != PlayerLoginEvent.Result.ALLOWED) {
            player.kickMessage = event.getKickMessage();
            System.out.println(name + " lost connection: " + ChatColor.stripColor(event.getKickMessage()));
            return player;
        }
        players.add(player);
        System.out.println(name + " joined the game");
        return player;
    }

    public void removePlayer(CraftPlayer player) {
        players.remove(player);
    }

    // A client's server-list ping: the MOTD it is shown.
    public String ping() {
        // The starting MOTD is fixed here; CraftBukkit takes it from the server's properties.
        ServerListPingEvent event = new ServerListPingEvent("A Minecraft Server");
        pluginManager.callEvent(event);
        return event.getMotd();
    }

    @Override
    public Inventory createInventory(InventoryHolder owner, int size, String title) {
        return new CraftInventory(owner, size, title);
    }

    @Override
    public PluginCommand getPluginCommand(String name) {
        Command command = commandMap.getCommand(name);
        return command instanceof PluginCommand ? (PluginCommand) command : null;
    }

    @Override
    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        String line = commandLine.startsWith("/") ? commandLine.substring(1) : commandLine;
        if (commandMap.dispatch(sender, line)) return true;
        String[] args = line.split(" ", 3);
        // Only stop and tellraw are built in, tried after plugin commands; a server has many more
        // built-in commands.
        if (args[0].equalsIgnoreCase("stop")) {
            shutdown();
            return true;
        }
        if (args[0].equalsIgnoreCase("tellraw") && args.length == 3) {
            Player player = getPlayerExact(args[1]);
            if (player == null) sender.sendMessage("No player was found");
            else player.sendMessage(text(JsonParser.parseString(args[2])));
            return true;
        }
        sender.sendMessage("Unknown command. Type \"/help\" for help.");
        return false;
    }

    // A chat component's shown text: its "text" followed by its "extra" components; arrays concatenate.
    private static String text(JsonElement component) {
        // Only text and extra are read; translate, score, selector, keybind and any colours or
        // styles, which a client would render, are dropped.
        if (component.isJsonPrimitive()) return component.getAsString();
        StringBuilder result = new StringBuilder();
        if (component.isJsonArray()) {
            for (JsonElement element : component.getAsJsonArray()) result.append(text(element));
        } else if (component.isJsonObject()) {
            JsonObject object = component.getAsJsonObject();
            if (object.has("text")) result.append(object.get("text").getAsString());
            if (object.has("extra")) result.append(text(object.get("extra")));
        }
        return result.toString();
    }

    // Disables the plugins and saves the worlds.
    public void shutdown() {
        if (stopped) return;
        stopped = true;
        System.out.println("Stopping server");
        pluginManager.disablePlugins();
        // Players stay online and get no kick message, where CraftBukkit disconnects them on stop.
        for (World world : worlds) {
            System.out.println("Saving chunks for level '" + world.getName() + "'");
            ((CraftWorld) world).save();
        }
    }

    public boolean isStopped() {
        return stopped;
    }
}
