// Stand-in for the Bukkit API (server host): a snapshot of a block's kind and data, written back by update().
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;

public interface BlockState {
    Block getBlock();

    Location getLocation();

    Material getType();

    void setType(Material type);

    @Deprecated
    byte getRawData();

    boolean update();

    boolean update(boolean force);

    boolean update(boolean force, boolean applyPhysics);
}
