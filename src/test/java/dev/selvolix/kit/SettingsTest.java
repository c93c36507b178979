/*
 * Tests Settings: color-code translation, and loading from a configuration with clamping and
 * fallbacks.
 */
package dev.selvolix.kit;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import java.util.Map;

import org.bukkit.configuration.file.FileConfiguration;
import org.junit.jupiter.api.Test;

class SettingsTest {

    @Test
    void colorTranslatesKnownCodesOnly() {
        // &A becomes §a, so codes are matched ignoring case, while &z and a trailing & stay as
        // they are.
        assertEquals("§ahi &z end&", Settings.color("&Ahi &z end&"));
    }

    @Test
    void loadClampsCooldownAndFallsBackToDefaults() {
        Settings settings = Settings.load(new FileConfiguration(Map.of(
                "cooldown-seconds", -5,
                "help", List.of(),
                "messages", Map.of("prefix", "", "cooldown", "&cWait {seconds}s"))));
        // -5 is raised to 0; the empty prefix is kept, so messages get none, while the empty help
        // list falls back to 4 default lines.
        assertEquals(0, settings.cooldownSeconds);
        assertEquals("§cWait 12s", settings.message("cooldown", "seconds", "12"));
        assertEquals("§aConfiguration reloaded.", settings.message("reloaded"));
        assertEquals(4, settings.helpLines().size());
        assertEquals("§e/kit §7- receive the PvP kit", settings.helpLines().get(1));
    }
}
