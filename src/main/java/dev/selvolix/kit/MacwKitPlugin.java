package dev.selvolix.kit;

import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Plugin entry point: loads the configuration and registers the
 * {@code /kit} command.
 */
public final class MacwKitPlugin extends JavaPlugin {

    private Settings settings;
    private KitService kitService;

    @Override
    public void onEnable() {
        // Install the default config.yml on a fresh data folder. Existing
        // files are never overwritten, so user edits survive updates.
        saveDefaultConfig();
        // Runs after saveDefaultConfig, so the first load sees the installed defaults.
        reloadSettings();

        // Created once per enable and kept across reloads. Cooldowns therefore survive /kit reload
        // but not a restart.
        kitService = new KitService(getLogger());

        PluginCommand kit = getCommand("kit");
        // getCommand returns null when the command is not declared in plugin.yml.
        if (kit == null) {
            getLogger().severe("Command 'kit' is missing from plugin.yml - "
                    + "the plugin cannot work.");
            return;
        }

        KitCommand executor = new KitCommand(this, kitService);
        kit.setExecutor(executor);
        kit.setTabCompleter(executor);

        getLogger().info("Kitmaker\u2019s Kit enabled. Players can now use /kit.");
    }

    @Override
    public void onDisable() {
        getLogger().info("Kitmaker\u2019s Kit disabled.");
    }

    /** Returns the currently loaded settings snapshot. */
    public Settings settings() {
        return settings;
    }

    /** Re-reads {@code config.yml} and replaces the settings snapshot. */
    public void reloadSettings() {
        reloadConfig();
        settings = Settings.load(getConfig());
    }
}
