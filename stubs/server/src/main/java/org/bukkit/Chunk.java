// Stand-in for the Bukkit API (server host): a chunk of a world.
package org.bukkit;

public interface Chunk {
    int getX();

    int getZ();
}
