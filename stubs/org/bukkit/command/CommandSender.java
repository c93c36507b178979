// Stand-in for the server API: whoever types a command. Messages sent to it are printed and kept.
package org.bukkit.command;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommandSender {

    private final String name;
    /** Permission name to its plugin.yml default: true, false, op or not op. */
    private final Map<String, String> permissionDefaults;
    private final Map<String, Boolean> permissions = new HashMap<>();
    private boolean op;

    /** Every message this sender was sent, oldest first. */
    public final List<String> messages = new ArrayList<>();

    public CommandSender(String name, boolean op, Map<String, String> permissionDefaults) {
        this.name = name;
        this.op = op;
        this.permissionDefaults = permissionDefaults;
    }

    public void setOp(boolean op) {
        this.op = op;
    }

    /** Sets a permission on this sender; it wins over the plugin.yml default. */
    public void setPermission(String permission, boolean value) {
        permissions.put(permission, value);
    }

    public void sendMessage(String message) {
        messages.add(message);
        System.out.println(name + ": " + message);
    }

    /** A permission set here wins, then the plugin.yml default; an undeclared one is ops' only. */
    public boolean hasPermission(String permission) {
        Boolean set = permissions.get(permission);
        if (set != null) return set;
        return switch (permissionDefaults.getOrDefault(permission, "op")) {
            case "true" -> true;
            case "false" -> false;
            case "not op" -> !op;
            default -> op;
        };
    }
}
