// Stand-in for the Bukkit API (server host): snow layer data.
package org.bukkit.block.data.type;

import org.bukkit.block.data.BlockData;

public interface Snow extends BlockData {
    int getLayers();
}
