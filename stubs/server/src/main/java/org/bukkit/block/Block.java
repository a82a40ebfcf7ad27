// Stand-in for the Bukkit API (server host): a block of a world.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;

public interface Block {
    World getWorld();

    int getX();

    int getY();

    int getZ();

    Location getLocation();

    Material getType();

    void setType(Material type);

    void setType(Material type, boolean applyPhysics);

    @Deprecated
    byte getData();

    Block getRelative(BlockFace face);

    Block getRelative(BlockFace face, int distance);

    Biome getBiome();

    BlockState getState();
}
