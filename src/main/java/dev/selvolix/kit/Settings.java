/*
 * Turns a loaded configuration file into a settings snapshot with feature flags, a cooldown,
 * colour-translated messages and help lines. Each default message key is looked up under
 * "messages." and keeps its default when the file has no value. All text passes through color,
 * which turns & codes into section-sign codes. message then picks a text, fills in {name}
 * placeholders and prepends the prefix.
 */
package dev.selvolix.kit;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.configuration.file.FileConfiguration;

/** Immutable snapshot of the plugin's configuration. */
public final class Settings {

    /**
     * Insertion order is kept, and its key set is the only set of message keys load reads, so
     * other keys under "messages." are ignored.
     */
    private static final Map<String, String> DEFAULT_MESSAGES = new LinkedHashMap<>();
    /**
     * Used whenever the configured help list is empty or absent.
     */
    private static final List<String> DEFAULT_HELP = List.of(
            "&b&lKitmaker\u2019s Kit &7- commands",
            "&e/kit &7- receive the PvP kit",
            "&e/kit help &7- show this help",
            "&e/kit reload &7- reload the configuration (admin)");

    static {
        // Prepended by message to every message but not to help lines.
        DEFAULT_MESSAGES.put("prefix", "&8[&bKitmaker\u2019s Kit&8] &r");
        DEFAULT_MESSAGES.put("success", "&aYou received the PvP kit!");
        DEFAULT_MESSAGES.put("success-overflow",
                "&aYou received the PvP kit! &eYour inventory was full, so "
                        + "some items were dropped at your feet.");
        DEFAULT_MESSAGES.put("disabled", "&cThe /kit command is currently disabled.");
        // KitCommand fills {seconds} with the rounded-up remaining time.
        DEFAULT_MESSAGES.put("cooldown",
                "&cPlease wait &e{seconds}s &cbefore using /kit again.");
        DEFAULT_MESSAGES.put("inventory-full",
                "&cNot enough inventory space for the whole kit. "
                        + "Free up some slots and try again.");
        DEFAULT_MESSAGES.put("players-only", "&cOnly players can use /kit.");
        DEFAULT_MESSAGES.put("no-permission", "&cYou do not have permission to do that.");
        DEFAULT_MESSAGES.put("reloaded", "&aConfiguration reloaded.");
        DEFAULT_MESSAGES.put("unknown-subcommand",
                "&cUnknown subcommand. Use &e/kit help&c.");
        DEFAULT_MESSAGES.put("error",
                "&cSomething went wrong while giving the kit. Please tell an administrator.");
    }

    /**
     * Checked only when giving the kit; help and reload still work while disabled.
     */
    public final boolean enabled;
    /** Cooldown between uses per player in seconds; 0 disables the cooldown. */
    public final long cooldownSeconds;
    /**
     * When false, every item is built without enchantments.
     */
    public final boolean enchantmentsEnabled;
    /**
     * When false, a kit that does not fit is refused instead of dropping the overflow.
     */
    public final boolean dropOverflow;
    public final boolean autoEquipArmor;

    /**
     * Holds every default key, including prefix, with values already colour-translated.
     */
    private final Map<String, String> messages;
    private final List<String> help;

    private Settings(boolean enabled, long cooldownSeconds, boolean enchantmentsEnabled,
                     boolean dropOverflow, boolean autoEquipArmor,
                     Map<String, String> messages, List<String> help) {
        this.enabled = enabled;
        this.cooldownSeconds = cooldownSeconds;
        this.enchantmentsEnabled = enchantmentsEnabled;
        this.dropOverflow = dropOverflow;
        this.autoEquipArmor = autoEquipArmor;
        this.messages = messages;
        this.help = help;
    }

    /** Builds a settings snapshot from a loaded configuration file. */
    public static Settings load(FileConfiguration config) {
        Map<String, String> msgs = new LinkedHashMap<>();
        for (Map.Entry<String, String> def : DEFAULT_MESSAGES.entrySet()) {
            String raw = config.getString("messages." + def.getKey(), def.getValue());
            // The null check falls back to the default if the file yields no string for the key.
            msgs.put(def.getKey(), color(raw == null ? def.getValue() : raw));
        }

        List<String> helpRaw = config.getStringList("help");
        List<String> help = new ArrayList<>();
        // An empty list counts as unset, so the defaults are used rather than showing no help.
        for (String line : helpRaw == null || helpRaw.isEmpty() ? DEFAULT_HELP : helpRaw) {
            help.add(color(line));
        }

        // Negative cooldowns are clamped to 0, which disables the cooldown.
        return new Settings(
                config.getBoolean("enabled", true),
                Math.max(0L, config.getLong("cooldown-seconds", 0L)),
                config.getBoolean("enchantments-enabled", true),
                config.getBoolean("drop-overflow", true),
                config.getBoolean("auto-equip-armor", true),
                msgs,
                help);
    }

    /**
     * Resolves a message by key, applies {@code {placeholder}} substitutions
     * and prepends the prefix.
     */
    public String message(String key, String... placeholders) {
        // Every default key is in messages, so the fallback applies only to unknown keys, which
        // are shown as their own key text after colour translation.
        String text = messages.getOrDefault(key, color(DEFAULT_MESSAGES.getOrDefault(key, key)));
        // Placeholders come as name and value pairs; a trailing unpaired name is ignored, e.g.
        // ("seconds", "15") turns "{seconds}s" into "15s".
        for (int i = 0; i + 1 < placeholders.length; i += 2) {
            text = text.replace("{" + placeholders[i] + "}", placeholders[i + 1]);
        }
        // The prefix is always present because load copies every default key.
        return messages.get("prefix") + text;
    }

    /** Already color-translated help lines, without the prefix. */
    public List<String> helpLines() {
        return help;
    }

    /** Translates {@code &}-style color codes into section-sign codes. */
    static String color(String text) {
        // Null becomes an empty string, so callers never get null text.
        if (text == null) return "";
        char[] chars = text.toCharArray();
        // The loop stops before the last character, so a trailing & stays as it is.
        for (int i = 0; i < chars.length - 1; i++) {
            // Only listed codes are translated, and uppercase becomes lowercase: "&A" becomes
            // "§a", "&z" stays, and "&&a" becomes "&§a".
            if (chars[i] == '&' && "0123456789AaBbCcDdEeFfKkLlMmNnOoRr".indexOf(chars[i + 1]) > -1) {
                chars[i] = '\u00a7';
                chars[i + 1] = Character.toLowerCase(chars[i + 1]);
            }
        }
        return new String(chars);
    }
}
