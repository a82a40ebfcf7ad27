// Stand-in for the Bukkit API (server host): a player known to the server, online or not.
package org.bukkit;

public interface OfflinePlayer {
}
