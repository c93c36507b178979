// Stand-in for the server API: looks things up by key; null for a key it does not know.
package org.bukkit;

import org.bukkit.enchantments.Enchantment;

public interface Registry<T> {

    Registry<Enchantment> ENCHANTMENT = Enchantment::getByKey;

    T get(NamespacedKey key);
}
