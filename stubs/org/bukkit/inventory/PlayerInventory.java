// Stand-in for the server API: four armor slots and 36 storage slots.
package org.bukkit.inventory;

import java.util.HashMap;

public class PlayerInventory {

    private final ItemStack[] storage = new ItemStack[36];
    private ItemStack helmet;
    private ItemStack chestplate;
    private ItemStack leggings;
    private ItemStack boots;

    /**
     * Returns the very object given to setHelmet, which the tests' assertSame relies on; a real
     * server hands back a different ItemStack.
     */
    public ItemStack getHelmet() {
        return helmet;
    }

    public void setHelmet(ItemStack helmet) {
        this.helmet = helmet;
    }

    public ItemStack getChestplate() {
        return chestplate;
    }

    public void setChestplate(ItemStack chestplate) {
        this.chestplate = chestplate;
    }

    public ItemStack getLeggings() {
        return leggings;
    }

    public void setLeggings(ItemStack leggings) {
        this.leggings = leggings;
    }

    public ItemStack getBoots() {
        return boots;
    }

    public void setBoots(ItemStack boots) {
        this.boots = boots;
    }

    /** The storage slots, empty ones null. */
    public ItemStack[] getStorageContents() {
        return storage.clone();
    }

    /**
     * Tops up similar stacks, then fills empty slots, never past the material's maximum stack
     * size. Returns what did not fit, keyed by the index of its argument.
     */
    public HashMap<Integer, ItemStack> addItem(ItemStack... items) {
        HashMap<Integer, ItemStack> left = new HashMap<>();
        for (int index = 0; index < items.length; index++) {
            ItemStack item = items[index];
            int max = item.getType().getMaxStackSize();
            int remaining = item.getAmount();
            for (int pass = 0; pass < 2; pass++) {
                for (int i = 0; i < storage.length && remaining > 0; i++) {
                    if (pass == 0 ? !item.isSimilar(storage[i]) : storage[i] != null) continue;
                    if (storage[i] == null) {
                        storage[i] = item.clone();
                        storage[i].setAmount(0);
                    }
                    int moved = Math.min(max - storage[i].getAmount(), remaining);
                    if (moved <= 0) continue;
                    storage[i].setAmount(storage[i].getAmount() + moved);
                    remaining -= moved;
                }
            }
            if (remaining > 0) {
                ItemStack rest = item.clone();
                rest.setAmount(remaining);
                left.put(index, rest);
            }
        }
        return left;
    }
}
