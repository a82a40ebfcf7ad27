// Stand-in for the Bukkit API (server host): a plugin's world generator (a stand-in world only reports the one it was created with).
package org.bukkit.generator;

public abstract class ChunkGenerator {
}
