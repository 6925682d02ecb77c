package me.expert.essentialsexpert.storage;

import org.bukkit.Location;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Keeps the spawn point in spawn.yml under "spawn".
 */
public class SpawnStorage {

    private final LocationFile file;

    public SpawnStorage(JavaPlugin plugin) {
        this.file = new LocationFile(plugin, "spawn.yml");
    }

    // Null while no spawn has been set.
    public Location getSpawn() {
        return file.get("spawn");
    }

    public void setSpawn(Location location) {
        file.set("spawn", location);
    }
}
