// Stand-in for CraftBukkit (server host): item meta (display name, lore, enchantments; stored ones for books).
package org.bukkit.craftbukkit.v1_13_R2.inventory;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.meta.EnchantmentStorageMeta;
import org.bukkit.inventory.meta.ItemMeta;

public class CraftMetaItem implements ItemMeta {
    private String displayName;
    private List<String> lore;
    private Map<Enchantment, Integer> enchantments = new LinkedHashMap<>();

    // The meta a fresh stack of this type gets; air has none.
    public static ItemMeta forType(Material type) {
        return type == Material.AIR ? null : type == Material.ENCHANTED_BOOK ? new CraftMetaEnchantedBook() : new CraftMetaItem();
    }

    @Override
    public boolean hasDisplayName() {
        return displayName != null && !displayName.isEmpty();
    }

    @Override
    public String getDisplayName() {
        return displayName;
    }

    @Override
    public void setDisplayName(String name) {
        displayName = name;
    }

    @Override
    public List<String> getLore() {
        return lore == null ? null : new ArrayList<>(lore);
    }

    @Override
    public void setLore(List<String> lore) {
        this.lore = lore == null ? null : new ArrayList<>(lore);
    }

    @Override
    public Map<Enchantment, Integer> getEnchants() {
        return new LinkedHashMap<>(enchantments);
    }

    /**
     * Ignores ignoreLevelRestriction and stores any level, and gives true only for a new
     * enchantment; CraftBukkit checks the level range unless told not to, and also gives true when
     * an existing level changes.
     */
    @Override
    public boolean addEnchant(Enchantment ench, int level, boolean ignoreLevelRestriction) {
        return enchantments.put(ench, level) == null;
    }

    @Override
    public CraftMetaItem clone() {
        try {
            CraftMetaItem clone = (CraftMetaItem) super.clone();
            clone.setLore(lore);
            clone.enchantments = new LinkedHashMap<>(enchantments);
            return clone;
        } catch (CloneNotSupportedException e) {
            throw new Error(e);
        }
    }

    static final class CraftMetaEnchantedBook extends CraftMetaItem implements EnchantmentStorageMeta {
        private Map<Enchantment, Integer> stored = new LinkedHashMap<>();

        /**
         * Same rules as addEnchant.
         */
        @Override
        public boolean addStoredEnchant(Enchantment ench, int level, boolean ignoreLevelRestriction) {
            return stored.put(ench, level) == null;
        }

        @Override
        public Map<Enchantment, Integer> getStoredEnchants() {
            return new LinkedHashMap<>(stored);
        }

        @Override
        public CraftMetaEnchantedBook clone() {
            CraftMetaEnchantedBook clone = (CraftMetaEnchantedBook) super.clone();
            clone.stored = new LinkedHashMap<>(stored);
            return clone;
        }
    }
}
