/*
 * Handles the /kit command: with no arguments it checks, in order, that the sender is a player,
 * holds the use permission, that the kit is enabled and that no cooldown is running, then asks
 * KitService to give the kit and replies according to the result. The subcommands help and reload
 * are matched case-insensitively, and reload replaces the plugin's Settings snapshot. The cooldown
 * state lives in the shared KitService, so it persists across calls and survives a reload. Tab
 * completion offers only the subcommands the sender may use.
 */
package dev.selvolix.kit;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.logging.Level;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabExecutor;
import org.bukkit.entity.Player;

/** Handles everything typed into {@code /kit}. */
public final class KitCommand implements TabExecutor {

    /** Permission allowing a player to use {@code /kit}. */
    static final String PERM_USE = "macw1uskit.use";

    /** Permission allowing {@code /kit reload}. */
    static final String PERM_ADMIN = "macw1uskit.admin";

    /** Permission allowing a player to ignore an enabled cooldown. */
    static final String PERM_BYPASS = "macw1uskit.bypass";

    /**
     * The plugin supplies the current Settings snapshot and the reload, while the service keeps
     * the per-player cooldown state across commands.
     */
    private final MacwKitPlugin plugin;
    private final KitService service;

    public KitCommand(MacwKitPlugin plugin, KitService service) {
        this.plugin = plugin;
        this.service = service;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Read once so every check in this command uses the same configuration, even if a reload
        // swaps the snapshot meanwhile.
        final Settings settings = plugin.settings();
        if (args.length == 0) {
            giveKit(sender, settings);
            return true;
        }
        // Locale.ROOT keeps matching independent of the server's default locale, so "RELOAD" and
        // "reload" behave the same.
        switch (args[0].toLowerCase(Locale.ROOT)) {
            case "help":
            // Help needs no permission and is shown without the message prefix.
            case "?": {
                settings.helpLines().forEach(sender::sendMessage);
                break;
            }
            case "reload": {
                if (!sender.hasPermission(PERM_ADMIN)) {
                    sender.sendMessage(settings.message("no-permission"));
                    break;
                }
                plugin.reloadSettings();
                // Reads the snapshot again so the confirmation already uses the newly loaded
                // messages and prefix.
                sender.sendMessage(plugin.settings().message("reloaded"));
                break;
            }
            default:
                sender.sendMessage(settings.message("unknown-subcommand"));
                break;
        }
        // Always true, so Bukkit never prints the command's usage text, even for unknown
        // subcommands.
        return true;
    }

    private void giveKit(CommandSender sender, Settings settings) {
        if (!(sender instanceof Player player)) {
            sender.sendMessage(settings.message("players-only"));
            return;
        }
        if (!sender.hasPermission(PERM_USE)) {
            sender.sendMessage(settings.message("no-permission"));
            return;
        }
        if (!settings.enabled) {
            sender.sendMessage(settings.message("disabled"));
            return;
        }
        final boolean bypassCooldown = sender.hasPermission(PERM_BYPASS);
        // A cooldown of 0 skips the check, and so does the bypass permission, though markUsed
        // still records the use for bypassing players.
        if (settings.cooldownSeconds > 0 && !bypassCooldown) {
            // Example: with a 60 s cooldown and the last use 45.5 s ago, 14.5 s remain, which
            // rounds up to 15.
            final long remaining = service.cooldownRemainingSeconds(
                    player.getUniqueId(), settings.cooldownSeconds);
            if (remaining > 0) {
                sender.sendMessage(settings.message("cooldown",
                        "seconds", Long.toString(remaining)));
                return;
            }
        }

        final KitService.Result result;
        try {
            result = service.give(player, settings);
        } catch (Exception ex) {
            plugin.getLogger().log(Level.SEVERE, "Failed to give the kit", ex);
            sender.sendMessage(settings.message("error"));
            return;
        }
        switch (result) {
            // No cooldown is started here, so the player can retry as soon as space is freed.
            case NO_SPACE:
                sender.sendMessage(settings.message("inventory-full"));
                return;
            case SUCCESS_WITH_DROPS:
                // Both success cases start the cooldown; markUsed does nothing when the cooldown
                // is 0.
                service.markUsed(player.getUniqueId(), settings.cooldownSeconds);
                sender.sendMessage(settings.message("success-overflow"));
                return;
            case SUCCESS:
                service.markUsed(player.getUniqueId(), settings.cooldownSeconds);
                sender.sendMessage(settings.message("success"));
                return;
            default:
                return;
        }
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String label,
                                      String[] args) {
        List<String> out = new ArrayList<>();
        // Only the first argument is completed: an empty prefix yields help, plus reload for
        // admins, and "re" yields reload for admins only.
        if (args.length == 1) {
            String prefix = args[0].toLowerCase(Locale.ROOT);
            if ("help".startsWith(prefix)) out.add("help");
            if (sender.hasPermission(PERM_ADMIN) && "reload".startsWith(prefix)) {
                out.add("reload");
            }
        }
        return out;
    }
}
