// Stand-in for the server API: the materials the kit uses, with their maximum stack sizes.
package org.bukkit;

public enum Material {
    AIR(64),
    NETHERITE_HELMET(1),
    NETHERITE_CHESTPLATE(1),
    NETHERITE_LEGGINGS(1),
    NETHERITE_BOOTS(1),
    NETHERITE_SWORD(1),
    NETHERITE_SHOVEL(1),
    NETHERITE_AXE(1),
    MACE(1),
    TOTEM_OF_UNDYING(1),
    OBSIDIAN(64),
    END_CRYSTAL(64),
    WIND_CHARGE(64);

    private final int maxStackSize;

    Material(int maxStackSize) {
        this.maxStackSize = maxStackSize;
    }

    public int getMaxStackSize() {
        return maxStackSize;
    }
}
