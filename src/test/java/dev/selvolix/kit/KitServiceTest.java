/*
 * Tests KitService's static helpers: split should cut stacks to their material's maximum size, and
 * fits should judge room in a storage array without changing it.
 */
package dev.selvolix.kit;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

class KitServiceTest {

    @Test
    void splitKeepsEveryStackWithinItsMaximum() {
        List<ItemStack> parts = KitService.split(List.of(
                new ItemStack(Material.TOTEM_OF_UNDYING, 2), new ItemStack(Material.OBSIDIAN, 130)));
        // Totems stack to 1 and obsidian to 64, so 2 totems give two pieces and 130 obsidian give
        // 64, 64 and 2.
        assertEquals("[TOTEM_OF_UNDYING x1, TOTEM_OF_UNDYING x1, OBSIDIAN x64, OBSIDIAN x64, "
                + "OBSIDIAN x2]", parts.toString());
    }

    @Test
    void fitsTopsUpSimilarStacksThenEmptySlotsWithoutTouchingStorage() {
        ItemStack[] storage = {new ItemStack(Material.OBSIDIAN, 60),
                new ItemStack(Material.AIR, 1), new ItemStack(Material.END_CRYSTAL, 1)};
        assertTrue(KitService.fits(storage, List.of(new ItemStack(Material.OBSIDIAN, 64))));
        // Slot 0 takes 4 and the air slot, counted as empty, takes 60; a further 5 have no room,
        // since the last slot holds end crystals.
        assertFalse(KitService.fits(storage, List.of(new ItemStack(Material.OBSIDIAN, 64),
                new ItemStack(Material.OBSIDIAN, 5))));
        assertEquals(60, storage[0].getAmount());
    }
}
