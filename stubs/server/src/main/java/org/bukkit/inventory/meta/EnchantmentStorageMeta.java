// Stand-in for the Bukkit API (server host): meta of an enchanted book, holding stored enchantments.
package org.bukkit.inventory.meta;

import java.util.Map;

import org.bukkit.enchantments.Enchantment;

public interface EnchantmentStorageMeta extends ItemMeta {
    boolean addStoredEnchant(Enchantment ench, int level, boolean ignoreLevelRestriction);

    Map<Enchantment, Integer> getStoredEnchants();

    @Override
    EnchantmentStorageMeta clone();
}
