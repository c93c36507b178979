// Stand-in for the server API: an item's enchantments.
package org.bukkit.inventory.meta;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.enchantments.Enchantment;

public class ItemMeta {

    private final Map<Enchantment, Integer> enchants;

    public ItemMeta(Map<Enchantment, Integer> enchants) {
        this.enchants = new LinkedHashMap<>(enchants);
    }

    /** Adds an enchantment; a level above its maximum only with ignoreLevelRestriction. */
    public boolean addEnchant(Enchantment ench, int level, boolean ignoreLevelRestriction) {
        // Only the maximum level is checked; real Bukkit also refuses a level below the start
        // level without ignoreLevelRestriction.
        if (!ignoreLevelRestriction && level > ench.getMaxLevel()) return false;
        enchants.put(ench, level);
        return true;
    }

    public Map<Enchantment, Integer> getEnchants() {
        return Collections.unmodifiableMap(enchants);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ItemMeta meta && enchants.equals(meta.enchants);
    }

    @Override
    public int hashCode() {
        return enchants.hashCode();
    }
}
