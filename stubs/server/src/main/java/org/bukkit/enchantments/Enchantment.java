// Stand-in for the Bukkit API (server host): the enchantments by their Bukkit names.
package org.bukkit.enchantments;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds only a name: unlike Bukkit's enchantments, these have no key, maximum level or item
 * target.
 */
public final class Enchantment {
    private static final Map<String, Enchantment> byName = new HashMap<>();

    static {
        for (String name : ("PROTECTION_ENVIRONMENTAL PROTECTION_FIRE PROTECTION_FALL PROTECTION_EXPLOSIONS "
                + "PROTECTION_PROJECTILE OXYGEN WATER_WORKER THORNS DEPTH_STRIDER FROST_WALKER BINDING_CURSE DAMAGE_ALL "
                + "DAMAGE_UNDEAD DAMAGE_ARTHROPODS KNOCKBACK FIRE_ASPECT LOOT_BONUS_MOBS SWEEPING_EDGE DIG_SPEED SILK_TOUCH "
                + "DURABILITY LOOT_BONUS_BLOCKS ARROW_DAMAGE ARROW_KNOCKBACK ARROW_FIRE ARROW_INFINITE LUCK LURE LOYALTY "
                + "IMPALING RIPTIDE CHANNELING MENDING VANISHING_CURSE").split(" ")) {
            byName.put(name, new Enchantment(name));
        }
    }

    private final String name;

    private Enchantment(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public static Enchantment getByName(String name) {
        return name == null ? null : byName.get(name);
    }

    @Override
    public String toString() {
        return "Enchantment[" + name + "]";
    }
}
