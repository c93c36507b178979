// Stand-in for the server: loads the plug-in from plugin.yml as a server does, hands it typed
// commands and tab completion, and is driven from a console on standard input.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public final class Server {

    public final JavaPlugin plugin;
    public final World world = new World();
    public final CommandSender console;
    private final Map<String, String> permissionDefaults = new HashMap<>();
    private final Map<String, Player> players = new LinkedHashMap<>();

    /** Reads plugin.yml, creates its main class with the data folder plugins/name, enables it. */
    public Server(File root) throws Exception {
        Map<String, Object> description;
        try (InputStream in = Server.class.getClassLoader().getResourceAsStream("plugin.yml")) {
            description = new Yaml().load(in);
        }
        String name = (String) description.get("name");
        Map<String, PluginCommand> commands = new HashMap<>();
        Map<?, ?> declared = (Map<?, ?>) description.getOrDefault("commands", Map.of());
        // Only the declared names become commands; aliases listed in plugin.yml are not registered
        // here, unlike on a real server.
        declared.keySet().forEach(command -> commands.put((String) command, new PluginCommand()));
        Map<?, ?> permissions = (Map<?, ?>) description.getOrDefault("permissions", Map.of());
        permissions.forEach((permission, entry) -> permissionDefaults.put((String) permission,
                Objects.toString(((Map<?, ?>) entry).get("default"), "op")));
        console = new CommandSender("console", true, permissionDefaults);
        plugin = Class.forName((String) description.get("main")).asSubclass(JavaPlugin.class)
                .getDeclaredConstructor().newInstance();
        plugin.init(name, new File(root, "plugins/" + name), commands);
        plugin.onEnable();
    }

    /** The player of that name; one joins, not op and with an empty inventory, on first mention. */
    public Player player(String name) {
        return players.computeIfAbsent(name, n -> new Player(n, permissionDefaults, world));
    }

    /** Runs a typed command line, with or without its slash, as the given sender. */
    public void dispatch(CommandSender sender, String line) {
        String[] words = line.replaceFirst("^/", "").split(" ");
        PluginCommand command = plugin.getCommand(words[0].toLowerCase());
        if (command == null) {
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
            return;
        }
        try {
            // The executor's result is ignored; a real server would send the plugin.yml usage text
            // when the executor returns false.
            command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
        } catch (RuntimeException ex) {
            plugin.getLogger().severe("Error running /" + line + ": " + ex);
            sender.sendMessage("An internal error occurred while attempting to perform this command");
        }
    }

    /** The completions offered for a partly typed command line. */
    public List<String> complete(CommandSender sender, String line) {
        String[] words = line.replaceFirst("^/", "").split(" ", -1);
        PluginCommand command = plugin.getCommand(words[0].toLowerCase());
        return command == null ? List.of()
                : command.tabComplete(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    public void stop() {
        plugin.onDisable();
    }

    public static void main(String[] args) throws Exception {
        Server server = new Server(new File("."));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null && !line.strip().equals("stop"); ) {
            String[] words = line.stripLeading().split(" ", 2);
            if (words[0].isEmpty()) continue;
            if (words.length < 2) {
                System.out.println("Type <player> <command>, console <command>, op <player>, "
                        + "deop <player>, inv <player>, tab <sender> <command> or stop.");
                continue;
            }
            switch (words[0]) {
                case "op", "deop" -> server.player(words[1]).setOp(words[0].equals("op"));
                case "inv" -> {
                    PlayerInventory inv = server.player(words[1]).getInventory();
                    System.out.println("helmet: " + inv.getHelmet() + ", chestplate: " + inv.getChestplate()
                            + ", leggings: " + inv.getLeggings() + ", boots: " + inv.getBoots());
                    ItemStack[] storage = inv.getStorageContents();
                    for (int i = 0; i < storage.length; i++) {
                        if (storage[i] != null) System.out.println("slot " + i + ": " + storage[i]);
                    }
                }
                case "tab" -> {
                    String[] rest = words[1].split(" ", 2);
                    System.out.println(server.complete(server.sender(rest[0]), rest.length < 2 ? "" : rest[1]));
                }
                default -> server.dispatch(server.sender(words[0]), words[1]);
            }
        }
        server.stop();
    }

    private CommandSender sender(String name) {
        return name.equals("console") ? console : player(name);
    }
}
