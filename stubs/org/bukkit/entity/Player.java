// Stand-in for the server API: a player with an inventory, standing in a world.
package org.bukkit.entity;

import java.util.Map;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.PlayerInventory;

public class Player extends CommandSender {

    private final UUID uniqueId = UUID.randomUUID();
    private final PlayerInventory inventory = new PlayerInventory();
    /**
     * In this stub the location is fixed at 0, 64, 0 and never changes, unlike a real player's
     * location.
     */
    private final Location location = new Location(0, 64, 0);
    private final World world;

    public Player(String name, Map<String, String> permissionDefaults, World world) {
        super(name, false, permissionDefaults);
        this.world = world;
    }

    public UUID getUniqueId() {
        return uniqueId;
    }

    public PlayerInventory getInventory() {
        return inventory;
    }

    public Location getLocation() {
        return location;
    }

    public World getWorld() {
        return world;
    }
}
