// Stand-in for the server API: a world that keeps, and prints, the items dropped into it.
package org.bukkit;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.inventory.ItemStack;

public class World {

    /** Everything dropped into this world, oldest first. */
    public final List<ItemStack> dropped = new ArrayList<>();

    public void dropItemNaturally(Location location, ItemStack item) {
        dropped.add(item);
        System.out.println("dropped " + item + " at " + location);
    }
}
