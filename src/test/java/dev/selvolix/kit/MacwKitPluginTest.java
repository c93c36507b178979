/*
 * End-to-end tests of the kit plug-in: each test builds a Server on a fresh temporary root,
 * sometimes with a config.yml written first, then types commands as players or the console. Each
 * test checks the messages each sender collected, the inventory and the items dropped into the
 * world. Players are created on first mention through server.player and are not op unless setOp is
 * called. Their permissions come from the plugin.yml defaults unless set on the player. Expected
 * texts are built from the fixed constants below, so a change to the default message texts or
 * colors breaks many tests at once.
 */
package dev.selvolix.kit;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.logging.Handler;
import java.util.logging.LogRecord;

import org.bukkit.Material;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Server;

/** Runs the plug-in as the stand-in server loads it: plugin.yml, a data folder, typed commands. */
class MacwKitPluginTest {

    /**
     * Colors are written with §, the form Settings.color produces from & codes, so these compare
     * directly with what senders receive.
     */
    private static final String PREFIX = "§8[§bKitmaker’s Kit§8] §r";
    private static final String SUCCESS = PREFIX + "§aYou received the PvP kit!";
    private static final String DISABLED = PREFIX + "§cThe /kit command is currently disabled.";
    private static final String NO_PERMISSION = PREFIX + "§cYou do not have permission to do that.";
    /**
     * The order is the order in which the plug-in adds the enchantments, since the meta keeps
     * insertion order; all four armor pieces share these, and the boots add two more.
     */
    private static final String ARMOR_ENCHANTS = " x1 {protection=4, unbreaking=3, mending=1}";

    /**
     * JUnit gives each test a new empty directory, so no config.yml or player state carries over
     * between tests.
     */
    @TempDir
    File root;

    private File config() {
        // The path must be plugins/ plus the plugin.yml name, or the file written here is not the
        // one the plug-in reads.
        return new File(root, "plugins/KitmakersKit/config.yml");
    }

    /** Starts the server, with the given config.yml written into the data folder first. */
    private Server start(String configYaml) throws Exception {
        if (configYaml != null) {
            // The data folder does not exist yet before the plug-in is enabled, so it is created
            // here for the file to be written.
            config().getParentFile().mkdirs();
            Files.writeString(config().toPath(), configYaml);
        }
        return new Server(root);
    }

    private static String last(CommandSender sender) {
        // Throws if the sender has received no message yet.
        return sender.messages.get(sender.messages.size() - 1);
    }

    private static List<String> storage(Player player) {
        // Empty slots are null and are filtered out, so positions in the result are not slot
        // numbers.
        return Arrays.stream(player.getInventory().getStorageContents())
                .filter(Objects::nonNull).map(ItemStack::toString).toList();
    }

    /** Fills 30 of the 36 storage slots with full stacks of obsidian. */
    private static Player withFullInventory(Player player) {
        // 1920 obsidian is 30 stacks of 64, which addItem puts into slots 0 to 29, leaving 6 slots
        // free.
        player.getInventory().addItem(new ItemStack(Material.OBSIDIAN, 30 * 64));
        return player;
    }

    @Test
    void enableInstallsConfigRegistersKitAndDisableLogs() throws Exception {
        Server server = start(null);
        // start(null) writes no file, so finding this key proves that enabling copied the default
        // config.
        assertTrue(Files.readString(config().toPath()).contains("drop-overflow: true"));
        Player alice = server.player("alice");
        server.dispatch(alice, "kit");
        assertEquals(List.of(SUCCESS), alice.messages);

        List<String> logged = new ArrayList<>();
        // The handler is added only after enabling, so the list sees only what is logged from here
        // on and must then hold just the disable message.
        server.plugin.getLogger().addHandler(new Handler() {
            @Override
            public void publish(LogRecord entry) {
                logged.add(entry.getMessage());
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        });
        server.stop();
        assertEquals(List.of("Kitmaker’s Kit disabled."), logged);
    }

    @Test
    void enableKeepsAnExistingConfig() throws Exception {
        Server server = start("enabled: false\n");
        // The file must be byte for byte unchanged, so enabling does not copy the default over an
        // existing config.
        assertEquals("enabled: false\n", Files.readString(config().toPath()));
        Player alice = server.player("alice");
        server.dispatch(alice, "kit");
        assertEquals(DISABLED, last(alice));
    }

    @Test
    void kitEquipsEnchantedArmorAndFillsStorage() throws Exception {
        Server server = start(null);
        Player alice = server.player("alice");
        // A leading slash works as well, because Server.dispatch strips it.
        server.dispatch(alice, "/kit");
        assertEquals(SUCCESS, last(alice));
        var inv = alice.getInventory();
        assertEquals("NETHERITE_HELMET" + ARMOR_ENCHANTS, inv.getHelmet().toString());
        assertEquals("NETHERITE_CHESTPLATE" + ARMOR_ENCHANTS, inv.getChestplate().toString());
        assertEquals("NETHERITE_LEGGINGS" + ARMOR_ENCHANTS, inv.getLeggings().toString());
        assertEquals("NETHERITE_BOOTS x1 {protection=4, unbreaking=3, mending=1, "
                + "feather_falling=4, depth_strider=3}", inv.getBoots().toString());
        // Storage should hold 14 stacks: the four tools, seven single totems, then one full stack
        // each of obsidian, end crystals and wind charges.
        List<String> expected = new ArrayList<>(List.of(
                "NETHERITE_SWORD x1 {sharpness=5, unbreaking=3, mending=1}",
                "NETHERITE_SHOVEL x1 {efficiency=5, unbreaking=3, mending=1}",
                "NETHERITE_AXE x1 {sharpness=5, efficiency=5, unbreaking=3, mending=1}",
                "MACE x1 {density=5, unbreaking=3, mending=1}"));
        expected.addAll(Collections.nCopies(7, "TOTEM_OF_UNDYING x1"));
        expected.addAll(List.of("OBSIDIAN x64", "END_CRYSTAL x64", "WIND_CHARGE x64"));
        assertEquals(expected, storage(alice));
        // An empty inventory takes the whole kit, so nothing should be dropped.
        assertTrue(server.world.dropped.isEmpty());
    }

    @Test
    void helpLinesAndUnknownSubcommand() throws Exception {
        Server server = start(null);
        Player alice = server.player("alice");
        // HELP and ? should both print the same four lines, which also shows that subcommands are
        // matched ignoring case; 4 + 4 lines plus the unknown-subcommand reply make 9 messages.
        server.dispatch(alice, "kit HELP");
        server.dispatch(alice, "kit ?");
        server.dispatch(alice, "kit nope");
        assertEquals(9, alice.messages.size());
        assertEquals("§b§lKitmaker’s Kit §7- commands", alice.messages.get(0));
        assertEquals(alice.messages.subList(0, 4), alice.messages.subList(4, 8));
        assertEquals(PREFIX + "§cUnknown subcommand. Use §e/kit help§c.", last(alice));
    }

    @Test
    void reloadReadsEditedConfigForAdminsOnly() throws Exception {
        Server server = start(null);
        Player alice = server.player("alice");
        Player admin = server.player("admin");
        admin.setOp(true);
        // The edit is made after enabling, so it can only take effect through kit reload.
        Files.writeString(config().toPath(), "enabled: false\nmessages:\n  prefix: '&6[New] '\n");

        // A refused reload must leave the old settings in force, so alice still receives the kit.
        server.dispatch(alice, "kit reload");
        assertEquals(NO_PERMISSION, last(alice));
        server.dispatch(alice, "kit");
        assertEquals(SUCCESS, last(alice));

        server.dispatch(admin, "kit reload");
        // The prefix &6[New] comes back translated to §6, while the reloaded text keeps its
        // default because the edited file does not set it.
        assertEquals("§6[New] §aConfiguration reloaded.", last(admin));
        server.dispatch(admin, "kit");
        assertEquals("§6[New] §cThe /kit command is currently disabled.", last(admin));
    }

    @Test
    void tabCompletionOffersReloadOnlyToAdmins() throws Exception {
        Server server = start(null);
        Player alice = server.player("alice");
        Player admin = server.player("admin");
        admin.setOp(true);
        // "kit " splits into the command and one empty argument, because complete splits with
        // limit -1; alice is not op, so only help is offered.
        assertEquals(List.of("help"), server.complete(alice, "kit "));
        assertEquals(List.of(), server.complete(alice, "kit r"));
        assertEquals(List.of("help", "reload"), server.complete(admin, "kit "));
        // Completions match the typed start ignoring case, so RE gives reload.
        assertEquals(List.of("reload"), server.complete(admin, "kit RE"));
        // A second argument gets no completions.
        assertEquals(List.of(), server.complete(admin, "kit help "));
    }

    @Test
    void cooldownRefusesSecondKitUnlessBypassed() throws Exception {
        Server server = start("cooldown-seconds: 60\n");
        Player alice = server.player("alice");
        server.dispatch(alice, "kit");
        server.dispatch(alice, "kit");
        // The refused second kit must add nothing, so storage keeps the 14 stacks of one kit.
        assertEquals(PREFIX + "§cPlease wait §e60s §cbefore using /kit again.", last(alice));
        assertEquals(14, storage(alice).size());

        Player bob = server.player("bob");
        bob.setPermission(KitCommand.PERM_BYPASS, true);
        server.dispatch(bob, "kit");
        server.dispatch(bob, "kit");
        assertEquals(List.of(SUCCESS, SUCCESS), bob.messages);
        // 32 = 14 + 18: bob's first armor set is worn, so the second kit puts its 4 armor pieces
        // into storage, and its 64-item stacks cannot top up the full ones.
        assertEquals(32, storage(bob).size());
    }

    @Test
    void consoleAndPlayersWithoutUsePermissionAreRefused() throws Exception {
        Server server = start(null);
        // The console is op, yet it must be refused, because only players can receive a kit.
        server.dispatch(server.console, "kit");
        assertEquals(PREFIX + "§cOnly players can use /kit.", last(server.console));
        Player alice = server.player("alice");
        // A permission set on the player wins over the plugin.yml default.
        alice.setPermission(KitCommand.PERM_USE, false);
        server.dispatch(alice, "kit");
        assertEquals(NO_PERMISSION, last(alice));
        // An empty helmet slot shows that the refusal came before any item was given.
        assertNull(alice.getInventory().getHelmet());
    }

    @Test
    void fullInventoryRefusesKitWhenDroppingIsOff() throws Exception {
        Server server = start("drop-overflow: false\n");
        Player alice = withFullInventory(server.player("alice"));
        // Storage must be identical afterwards, because with dropping off the kit is given whole
        // or not at all.
        List<String> before = storage(alice);
        server.dispatch(alice, "kit");
        assertEquals(PREFIX + "§cNot enough inventory space for the whole kit. "
                + "Free up some slots and try again.", last(alice));
        assertEquals(before, storage(alice));
        assertNull(alice.getInventory().getHelmet());
        assertTrue(server.world.dropped.isEmpty());
    }

    @Test
    void overflowIsDroppedWhenDroppingIsOn() throws Exception {
        Server server = start(null);
        Player alice = withFullInventory(server.player("alice"));
        server.dispatch(alice, "kit");
        assertEquals(PREFIX + "§aYou received the PvP kit! §eYour inventory was full, so "
                + "some items were dropped at your feet.", last(alice));
        // The 6 free slots take 6 of the kit's 14 storage stacks, giving 36, and the other 8
        // stacks are dropped.
        assertEquals(36, storage(alice).size());
        assertEquals(8, server.world.dropped.size());
    }

    @Test
    void plainItemsAndArmorInStorageWhenSwitchedOff() throws Exception {
        // With both switches off, armor should not be worn and items should carry no enchantments.
        Server server = start("enchantments-enabled: false\nauto-equip-armor: false\n");
        Player alice = server.player("alice");
        server.dispatch(alice, "kit");
        assertNull(alice.getInventory().getHelmet());
        // The armor pieces come first in the kit's storage order, ahead of the sword.
        assertEquals(List.of("NETHERITE_HELMET x1", "NETHERITE_CHESTPLATE x1",
                "NETHERITE_LEGGINGS x1", "NETHERITE_BOOTS x1", "NETHERITE_SWORD x1"),
                storage(alice).subList(0, 5));
    }

    @Test
    void wornArmorPieceStaysAndTheNewOneGoesToStorage() throws Exception {
        Server server = start(null);
        Player alice = server.player("alice");
        ItemStack worn = new ItemStack(Material.NETHERITE_HELMET, 1);
        alice.getInventory().setHelmet(worn);
        server.dispatch(alice, "kit");
        // The helmet already worn must stay as the very same object, and the kit's enchanted
        // helmet becomes the first storage stack.
        assertSame(worn, alice.getInventory().getHelmet());
        assertEquals("NETHERITE_HELMET" + ARMOR_ENCHANTS, storage(alice).get(0));
        assertEquals("NETHERITE_CHESTPLATE" + ARMOR_ENCHANTS,
                alice.getInventory().getChestplate().toString());
    }
}
