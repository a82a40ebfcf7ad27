// Stand-in for the Bukkit API (server host): a snapshot of a block's kind and data.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;

public interface BlockState {
    Location getLocation();

    Material getType();

    void setType(Material type);

    @Deprecated
    byte getRawData();
}
