package dev.selvolix.kit;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.logging.Logger;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.Registry;
import org.bukkit.World;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Builds the kit and hands it to a player.
 *
 * <p>Enchantment keys are resolved defensively so the plugin degrades
 * gracefully if a key is ever removed from a server version.</p>
 */
public final class KitService {

    /** Possible outcomes of giving a kit. */
    public enum Result {
        /** The whole kit fit into the inventory. */
        SUCCESS,
        /** The kit was given, but items overflowed onto the ground. */
        SUCCESS_WITH_DROPS,
        /** Dropping is disabled and the kit does not fit. */
        NO_SPACE
    }

    /** An enchantment reference: vanilla key plus target level. */
    private record Ench(String key, int level) {
    }

    /**
     * Keys are vanilla names resolved when each item is built. A key the server does not know is
     * skipped with a single warning.
     */
    private static final Ench PROTECTION_IV = new Ench("protection", 4);
    private static final Ench UNBREAKING_III = new Ench("unbreaking", 3);
    private static final Ench MENDING = new Ench("mending", 1);
    private static final Ench FEATHER_FALLING_IV = new Ench("feather_falling", 4);
    private static final Ench DEPTH_STRIDER_III = new Ench("depth_strider", 3);
    private static final Ench SHARPNESS_V = new Ench("sharpness", 5);
    private static final Ench EFFICIENCY_V = new Ench("efficiency", 5);
    private static final Ench DENSITY_V = new Ench("density", 5);

    private final Logger logger;

    /** Last kit use time in millis, keyed by player UUID. */
    private final Map<UUID, Long> lastUse = new HashMap<>();

    /** Warning messages that have already been logged. */
    private final Set<String> warned = new HashSet<>();

    public KitService(Logger logger) {
        this.logger = logger;
    }

    /**
     * Seconds left on the given player's kit cooldown, rounded up; 0 when
     * the kit is ready (or the cooldown is disabled).
     */
    public long cooldownRemainingSeconds(UUID id, long cooldownSeconds) {
        final Long last = lastUse.get(id);
        // A player with no recorded use, or a disabled cooldown, is always ready.
        if (last == null || cooldownSeconds <= 0) return 0;
        long remainingMillis = cooldownSeconds * 1000L - (System.currentTimeMillis() - last);
        // Rounds up. With 800 ms left, (800 + 999) / 1000 = 1, so the message never says 0s while
        // the player is still blocked.
        return remainingMillis <= 0 ? 0 : (remainingMillis + 999) / 1000;
    }

    /** Starts the cooldown clock for the given player. */
    public void markUsed(UUID id, long cooldownSeconds) {
        // Nothing is recorded while the cooldown is off, so the map stays untouched then.
        if (cooldownSeconds <= 0) return;
        final long now = System.currentTimeMillis();
        lastUse.put(id, now);
        // Opportunistic cleanup so the map cannot grow without bound;
        // entries whose cooldown has expired are irrelevant.
        if (lastUse.size() > 512) {
            // Expiry is measured against the cooldown passed in now, the same value
            // cooldownRemainingSeconds is checked against.
            final long windowMillis = cooldownSeconds * 1000L;
            lastUse.values().removeIf(when -> now - when >= windowMillis);
        }
    }

    /** Builds the kit and gives it to the given player. */
    public Result give(Player player, Settings settings) {
        PlayerInventory inv = player.getInventory();
        final boolean enchanted = settings.enchantmentsEnabled;

        final ItemStack helmet = item(Material.NETHERITE_HELMET, 1, enchanted,
                PROTECTION_IV, UNBREAKING_III, MENDING);
        final ItemStack chest = item(Material.NETHERITE_CHESTPLATE, 1, enchanted,
                PROTECTION_IV, UNBREAKING_III, MENDING);
        final ItemStack legs = item(Material.NETHERITE_LEGGINGS, 1, enchanted,
                PROTECTION_IV, UNBREAKING_III, MENDING);
        final ItemStack boots = item(Material.NETHERITE_BOOTS, 1, enchanted,
                PROTECTION_IV, UNBREAKING_III, MENDING,
                FEATHER_FALLING_IV, DEPTH_STRIDER_III);

        // With auto-equip on, armor goes straight into empty armor slots.
        final boolean equipHelmet = settings.autoEquipArmor && isEmpty(inv.getHelmet());
        final boolean equipChest = settings.autoEquipArmor && isEmpty(inv.getChestplate());
        final boolean equipLegs = settings.autoEquipArmor && isEmpty(inv.getLeggings());
        final boolean equipBoots = settings.autoEquipArmor && isEmpty(inv.getBoots());

        List<ItemStack> stacks = new ArrayList<>();
        // Armor that could not be equipped joins the inventory instead.
        if (!equipHelmet) stacks.add(helmet);
        if (!equipChest) stacks.add(chest);
        if (!equipLegs) stacks.add(legs);
        if (!equipBoots) stacks.add(boots);
        stacks.add(item(Material.NETHERITE_SWORD, 1, enchanted,
                SHARPNESS_V, UNBREAKING_III, MENDING));
        stacks.add(item(Material.NETHERITE_SHOVEL, 1, enchanted,
                EFFICIENCY_V, UNBREAKING_III, MENDING));
        stacks.add(item(Material.NETHERITE_AXE, 1, enchanted,
                SHARPNESS_V, EFFICIENCY_V, UNBREAKING_III, MENDING));
        stacks.add(item(Material.MACE, 1, enchanted,
                DENSITY_V, UNBREAKING_III, MENDING));
        // These extras are never enchanted, whatever the setting.
        stacks.add(item(Material.TOTEM_OF_UNDYING, 7, false));
        stacks.add(item(Material.OBSIDIAN, 64, false));
        stacks.add(item(Material.END_CRYSTAL, 64, false));
        stacks.add(item(Material.WIND_CHARGE, 64, false));

        // If dropping is disabled and the kit does not fit, refuse before
        // touching the inventory so armor slots are never left
        // half-equipped.
        stacks = split(stacks);
        // Splitting first keeps every simulated stack within its material's limit. Pieces to be
        // equipped were already left out of stacks, so only storage slots are checked.
        if (!settings.dropOverflow
                && !fits(inv.getStorageContents(), stacks)) {
            return Result.NO_SPACE;
        }
        // Equipping happens only after the check passed, and before addItem, so equipped pieces
        // never take storage slots.
        if (equipHelmet) inv.setHelmet(helmet);
        if (equipChest) inv.setChestplate(chest);
        if (equipLegs) inv.setLeggings(legs);
        if (equipBoots) inv.setBoots(boots);
        boolean dropped = false;
        Map<Integer, ItemStack> left = inv.addItem(stacks.toArray(new ItemStack[0]));
        if (!left.isEmpty()) {
            var loc = player.getLocation();
            var world = player.getWorld();
            for (var overflow : left.values()) {
                world.dropItemNaturally(loc, overflow);
                // Set only when something actually landed on the ground.
                dropped = true;
            }
        }
        return dropped ? Result.SUCCESS_WITH_DROPS : Result.SUCCESS;
    }

    /**
     * Enchantment trouble never stops the kit. A missing key is skipped, and any error leaves the
     * item unenchanted but still given. The true argument to addEnchant lets levels above the
     * normal maximum apply.
     */
    private ItemStack item(Material material, int amount, boolean enchanted, Ench... enchs) {
        ItemStack stack = new ItemStack(material, amount);
        if (enchanted && enchs.length > 0) {
            try {
                ItemMeta meta = stack.getItemMeta();
                if (meta != null) {
                    for (Ench entry : enchs) {
                        var ench = resolve(entry.key());
                        if (ench == null) {
                            warnOnce("Enchantment '" + entry.key()
                                    + "' was not found; skipping it.");
                            continue;
                        }
                        meta.addEnchant(ench, entry.level(), true);
                    }
                    stack.setItemMeta(meta);
                }
            } catch (Throwable ex) {
                warnOnce("Could not apply enchantments to " + material + ": " + ex);
            }
        }
        return stack;
    }

    /**
     * Tries the registry first, then the older getByKey lookup. Null means neither found the key,
     * and the caller skips it.
     */
    private Enchantment resolve(String name) {
        var key = NamespacedKey.minecraft(name);
        try {
            var ench = Registry.ENCHANTMENT.get(key);
            if (ench != null) return ench;
        } catch (Throwable ignored) {
            // Registry unavailable; fall back to the old lookup below.
        }
        try {
            return Enchantment.getByKey(key);
        } catch (Throwable ignored) {
            return null;
        }
    }

    private void warnOnce(String message) {
        // Set.add returns false for a message already seen, so each distinct text is logged once
        // for as long as this service lives.
        if (warned.add(message)) logger.warning(message);
    }

    /** Whether the given slot is air or empty. */
    static boolean isEmpty(ItemStack stack) {
        // A zero or negative amount also counts as empty.
        return stack == null || stack.getType() == Material.AIR || stack.getAmount() <= 0;
    }

    /**
     * Splits stacks whose amount exceeds their material's maximum stack
     * size into several stacks, so putting them into arrays or
     * {@code addItem} never carries an illegal amount.
     */
    static List<ItemStack> split(List<ItemStack> stacks) {
        List<ItemStack> out = new ArrayList<>();
        for (ItemStack stack : stacks) {
            // The floor of 1 keeps chunk positive. A material reporting a maximum of 0 would
            // otherwise loop forever. For example, 64 items with a maximum of 16 become four
            // stacks of 16.
            int max = Math.max(1, stack.getType().getMaxStackSize());
            int amount = stack.getAmount();
            while (amount > 0) {
                // Clones carry the meta, including enchantments, onto every part.
                ItemStack part = stack.clone();
                int chunk = Math.min(max, amount);
                part.setAmount(chunk);
                out.add(part);
                amount -= chunk;
            }
        }
        return out;
    }

    /**
     * Simulates {@code PlayerInventory#addItem} over the given storage array
     * and reports whether all the stacks would fit, so a failed check can
     * never leave a partially filled inventory behind.
     */
    static boolean fits(ItemStack[] storage, List<ItemStack> stacks) {
        // Works on clones so the real inventory is never modified. Empty slots become null, which
        // pass 2 treats as free.
        ItemStack[] sim = new ItemStack[storage.length];
        for (int i = 0; i < storage.length; i++) {
            sim[i] = isEmpty(storage[i]) ? null : storage[i].clone();
        }
        for (ItemStack stack : stacks) {
            int remaining = stack.getAmount();
            // Same floor as split, so a new slot always takes at least one item.
            int cap = Math.max(1, stack.getType().getMaxStackSize());
            // Pass 1: top up existing matching stacks before opening new slots.
            for (int i = 0; i < sim.length && remaining > 0; i++) {
                ItemStack slot = sim[i];
                if (slot == null || !slot.isSimilar(stack)) continue;
                int room = slot.getType().getMaxStackSize() - slot.getAmount();
                if (room <= 0) continue;
                int moved = Math.min(room, remaining);
                slot.setAmount(slot.getAmount() + moved);
                remaining -= moved;
            }
            // Pass 2: place whatever is left into empty slots.
            for (int i = 0; i < sim.length && remaining > 0; i++) {
                if (sim[i] != null) continue;
                ItemStack placed = stack.clone();
                int moved = Math.min(cap, remaining);
                placed.setAmount(moved);
                sim[i] = placed;
                remaining -= moved;
            }
            // Fails as soon as one stack has leftovers. Later stacks are not tried.
            if (remaining > 0) return false;
        }
        return true;
    }
}
