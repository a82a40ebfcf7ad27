// Stand-in for the Bukkit API (server host): a block's state values.
package org.bukkit.block.data;

public interface BlockData {
}
