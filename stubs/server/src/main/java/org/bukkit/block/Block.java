// Stand-in for the Bukkit API (server host): a block of a world.
package org.bukkit.block;

import org.bukkit.Material;
import org.bukkit.World;

public interface Block {
    World getWorld();

    int getX();

    int getY();

    int getZ();

    Material getType();

    void setType(Material type);

    @Deprecated
    byte getData();

    Block getRelative(BlockFace face);

    BlockState getState();
}
