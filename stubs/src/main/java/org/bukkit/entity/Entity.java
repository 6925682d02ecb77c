// Stand-in for the Bukkit API type org.bukkit.entity.Entity (not Bukkit itself).
package org.bukkit.entity;

import java.util.UUID;

import net.kyori.adventure.text.Component;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.CommandSender;

public class Entity implements CommandSender {
    private final EntityType type;
    private final UUID uuid;
    private final String name;
    protected Location location;

    public Entity(EntityType type, UUID uuid, String name, Location location) {
        this.type = type;
        this.uuid = uuid;
        this.name = name;
        this.location = location.clone();
    }

    public EntityType getType() { return type; }

    public UUID getUniqueId() { return uuid; }

    @Override
    public String getName() { return name; }

    public Location getLocation() { return location.clone(); }

    public World getWorld() { return location.getWorld(); }

    /**
     * This stub always moves the entity and returns true, unlike Bukkit, where a teleport can fail
     * and return false.
     */
    public boolean teleport(Location target) {
        location = target.clone();
        return true;
    }

    // A move by walking, which (unlike a teleport) leaves an open inventory view open.
    public void moveTo(Location target) { location = target.clone(); }

    @Override
    public void sendMessage(String message) {
    }

    @Override
    public void sendMessage(Component message) {
    }

    @Override
    public boolean hasPermission(String permission) { return false; }
}
