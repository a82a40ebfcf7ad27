// Stand-in for CraftBukkit (server host): a custom inventory made by Server.createInventory.
package org.bukkit.craftbukkit.v1_13_R2.inventory;

import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;

public class CraftInventory implements Inventory {
    private final InventoryHolder holder;
    private final String title;
    private final ItemStack[] items;

    public CraftInventory(InventoryHolder holder, int size, String title) {
        this.holder = holder;
        this.title = title;
        this.items = new ItemStack[size];
    }

    @Override
    public int getSize() {
        return items.length;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public InventoryHolder getHolder() {
        return holder;
    }

    @Override
    public ItemStack getItem(int index) {
        return items[index];
    }

    /**
     * Stores the given stack itself; CraftBukkit stores a copy, so later changes to the caller's
     * stack do not show in the inventory.
     */
    @Override
    public void setItem(int index, ItemStack item) {
        items[index] = item;
    }
}
