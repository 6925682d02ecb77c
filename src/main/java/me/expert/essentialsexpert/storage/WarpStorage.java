/*
 * Maps each warp name to the path "warps.<name>" in its own LocationFile; getWarp returns null for
 * an unknown name or an unloaded world.
 */
package me.expert.essentialsexpert.storage;

import org.bukkit.Location;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Keeps named warps in warps.yml under "warps.<name>".
 */
public class WarpStorage {

    private final LocationFile file;

    public WarpStorage(JavaPlugin plugin) {
        this.file = new LocationFile(plugin, "warps.yml");
    }

    public Location getWarp(String name) {
        return file.get("warps." + name);
    }

    public void setWarp(String name, Location location) {
        file.set("warps." + name, location);
    }
}
