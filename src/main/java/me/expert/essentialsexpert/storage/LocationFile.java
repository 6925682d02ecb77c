/*
 * Shared YAML store behind the home, spawn and warp classes: each location sits under a
 * caller-given path as six scalar fields (world name, x, y, z, yaw, pitch). The file is read once
 * at construction and kept in memory; get reads that copy, and set writes the fields and then
 * rewrites the whole file.
 */
package me.expert.essentialsexpert.storage;

import java.io.File;
import java.io.IOException;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * A YAML file in the plugin data folder holding locations as plain fields, saved on every change.
 */
class LocationFile {

    private final File file;
    private final FileConfiguration config;

    LocationFile(JavaPlugin plugin, String name) {
        this.file = new File(plugin.getDataFolder(), name);
        // A missing file loads as an empty configuration, so every get returns null until
        // something is set.
        this.config = YamlConfiguration.loadConfiguration(file);
    }

    ConfigurationSection getSection(String path) {
        return config.getConfigurationSection(path);
    }

    /**
     * Null when nothing is stored at the path or its world is not loaded.
     */
    Location get(String path) {
        ConfigurationSection section = config.getConfigurationSection(path);
        if (section == null) {
            return null;
        }
        World world = Bukkit.getWorld(section.getString("world", ""));
        if (world == null) {
            return null;
        }
        // Missing coordinate keys read as 0.0; yaw and pitch are stored as numbers and cast back
        // to float.
        return new Location(world, section.getDouble("x"), section.getDouble("y"), section.getDouble("z"),
                (float) section.getDouble("yaw"), (float) section.getDouble("pitch"));
    }

    void set(String path, Location location) {
        // location.getWorld() must be non-null; only the world's name is kept, so the location
        // resolves only while a world of that name is loaded.
        config.set(path + ".world", location.getWorld().getName());
        config.set(path + ".x", location.getX());
        config.set(path + ".y", location.getY());
        config.set(path + ".z", location.getZ());
        config.set(path + ".yaw", location.getYaw());
        config.set(path + ".pitch", location.getPitch());
        // Creates the data folder if needed before the first save.
        file.getParentFile().mkdirs();
        try {
            config.save(file);
        } catch (IOException e) {
            // Turns the checked IOException into an unchecked one; the in-memory value has already
            // changed by this point.
            throw new RuntimeException("Unable to save " + file.getName(), e);
        }
    }
}
