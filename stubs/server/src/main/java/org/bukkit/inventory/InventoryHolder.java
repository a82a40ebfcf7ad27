// Stand-in for the Bukkit API (server host): what owns an inventory.
package org.bukkit.inventory;

public interface InventoryHolder {
}
