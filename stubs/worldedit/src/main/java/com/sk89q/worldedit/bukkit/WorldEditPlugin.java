// Stand-in for the WorldEdit 6 plugin: keeps each player's region selection.
package com.sk89q.worldedit.bukkit;

import com.sk89q.worldedit.bukkit.selections.Selection;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Selections are only stored by player UUID, never read from WorldEdit sessions.
 */
public class WorldEditPlugin extends JavaPlugin {
    private final Map<UUID, Selection> selections = new ConcurrentHashMap<>();

    public Selection getSelection(Player player) {
        return selections.get(player.getUniqueId());
    }

    public void setSelection(Player player, Selection selection) {
        selections.put(player.getUniqueId(), selection);
    }
}
