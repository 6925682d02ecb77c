/*
 * Thin wrapper over one LocationFile that builds the path "homes.<uuid>.<name>" for each call, so
 * all homes of a player share one YAML section.
 */
package me.expert.essentialsexpert.storage;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Keeps named homes in homes.yml under "homes.<uuid>.<name>".
 */
public class HomeStorage {

    private final LocationFile file;

    public HomeStorage(JavaPlugin plugin) {
        this.file = new LocationFile(plugin, "homes.yml");
    }

    /**
     * Counts only the direct child keys of the player's section, one per home name; a player with
     * no section has 0.
     */
    public int countHomes(UUID playerId) {
        ConfigurationSection homes = file.getSection("homes." + playerId);
        return homes == null ? 0 : homes.getKeys(false).size();
    }

    public Location getHome(UUID playerId, String name) {
        return file.get("homes." + playerId + "." + name);
    }

    public void setHome(UUID playerId, String name, Location location) {
        file.set("homes." + playerId + "." + name, location);
    }
}
