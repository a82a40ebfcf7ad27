// Stand-in for the Bukkit API (server host): order in which handlers see an event (LOWEST first).
package org.bukkit.event;

public enum EventPriority {
    LOWEST, NORMAL, HIGHEST
}
