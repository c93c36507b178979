// Stand-in for the server API: the enchantments the kit uses, found by key, with their maximum levels.
package org.bukkit.enchantments;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.NamespacedKey;

public final class Enchantment {

    private static final Map<NamespacedKey, Enchantment> BY_KEY = new HashMap<>();

    static {
        register("protection", 4);
        register("unbreaking", 3);
        register("mending", 1);
        register("feather_falling", 4);
        register("depth_strider", 3);
        register("sharpness", 5);
        register("efficiency", 5);
        register("density", 5);
    }

    private final NamespacedKey key;
    private final int maxLevel;

    private Enchantment(NamespacedKey key, int maxLevel) {
        this.key = key;
        this.maxLevel = maxLevel;
    }

    private static void register(String key, int maxLevel) {
        NamespacedKey namespaced = NamespacedKey.minecraft(key);
        BY_KEY.put(namespaced, new Enchantment(namespaced, maxLevel));
    }

    /** The enchantment with the given key, or null for an unknown key. */
    public static Enchantment getByKey(NamespacedKey key) {
        return BY_KEY.get(key);
    }

    public int getMaxLevel() {
        return maxLevel;
    }

    @Override
    public String toString() {
        return key.key();
    }
}
