// Stand-in for the Bukkit API (server host): when a plugin is enabled (plugin.yml "load").
package org.bukkit.plugin;

public enum PluginLoadOrder {
    STARTUP, POSTWORLD
}
