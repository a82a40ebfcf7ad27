// Stand-in for CraftBukkit (server host): a player: name, offline-mode UUID, location, open inventory; prints what
// it is sent as "[name] message" and keeps it in messages.
package org.bukkit.craftbukkit.v1_13_R2.entity;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.craftbukkit.v1_13_R2.CraftServer;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;

public class CraftPlayer implements Player {
    public final List<String> messages = new CopyOnWriteArrayList<>();
    public volatile String kickMessage;
    private final CraftServer server;
    private final String name;
    private final UUID uuid;
    private volatile Location location;
    private volatile InventoryView openInventory;

    public CraftPlayer(CraftServer server, String name, Location location) {
        this.server = server;
        this.name = name;
        this.uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        this.location = location;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public UUID getUniqueId() {
        return uuid;
    }

    public boolean isOnline() {
        return server.getOnlinePlayers().contains(this);
    }

    /**
     * Keeps the message and prints it; CraftBukkit sends it to the client.
     */
    @Override
    public void sendMessage(String message) {
        messages.add(message);
        System.out.println("[" + name + "] " + ChatColor.stripColor(message));
    }

    @Override
    public Location getLocation() {
        return location;
    }

    @Override
    public World getWorld() {
        return location.getWorld();
    }

    /**
     * Always succeeds, whereas CraftBukkit fires PlayerTeleportEvent and returns false if that
     * event is cancelled.
     */
    @Override
    public boolean teleport(Location location) {
        this.location = location;
        return true;
    }

    @Override
    public InventoryView openInventory(Inventory inventory) {
        return openInventory = new InventoryView(inventory, this);
    }

    /**
     * Null when nothing is open, whereas CraftBukkit then returns the view of the player's own
     * inventory.
     */
    public InventoryView getOpenInventory() {
        return openInventory;
    }

    @Override
    public void closeInventory() {
        openInventory = null;
    }

    @Override
    public void kickPlayer(String message) {
        kickMessage = message;
        server.removePlayer(this);
        System.out.println(name + " lost connection: " + ChatColor.stripColor(message));
    }

    public boolean performCommand(String command) {
        return server.dispatchCommand(this, command);
    }
}
