// Stand-in for the Bukkit API (server host): a titled grid of item slots.
package org.bukkit.inventory;

public interface Inventory {
    int getSize();

    String getTitle();

    InventoryHolder getHolder();

    ItemStack getItem(int index);

    void setItem(int index, ItemStack item);
}
