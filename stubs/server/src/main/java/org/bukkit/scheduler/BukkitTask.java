// Stand-in for the Bukkit API (server host): a scheduled task.
package org.bukkit.scheduler;

public interface BukkitTask {
}
