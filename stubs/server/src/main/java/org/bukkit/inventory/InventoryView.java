// Stand-in for the Bukkit API (server host): the inventory a player has open (player's own inventory left out).
package org.bukkit.inventory;

import org.bukkit.entity.HumanEntity;

public class InventoryView {
    private final Inventory top;
    private final HumanEntity player;

    public InventoryView(Inventory top, HumanEntity player) {
        this.top = top;
        this.player = player;
    }

    public Inventory getTopInventory() {
        return top;
    }

    public HumanEntity getPlayer() {
        return player;
    }

    public ItemStack getItem(int slot) {
        return slot >= 0 && slot < top.getSize() ? top.getItem(slot) : null;
    }
}
