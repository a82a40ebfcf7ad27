// Stand-in for the Bukkit API (server host): a connected player.
package org.bukkit.entity;

import org.bukkit.OfflinePlayer;

public interface Player extends HumanEntity, OfflinePlayer {
    void kickPlayer(String message);
}
