// Stand-in for the Bukkit API (server host): a plugin's world generator (the stand-in's worlds have none).
package org.bukkit.generator;

public abstract class ChunkGenerator {
}
