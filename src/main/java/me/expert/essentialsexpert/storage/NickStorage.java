/*
 * Keeps player nicknames in a YAML file in the plugin data folder, under keys of the form
 * nicks.<uuid>. The file is loaded once at construction, and every change is written back to disk
 * at once.
 */
package me.expert.essentialsexpert.storage;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

public class NickStorage {

    private final File file;
    private FileConfiguration config;

    public NickStorage(JavaPlugin plugin) {
        this.file = new File(plugin.getDataFolder(), "userdata.yml");
        load();
    }

    /**
     * Creates the data folder and an empty file when they are missing, then replaces the in-memory
     * config.
     */
    public void load() {
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }

        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                throw new RuntimeException("Unable to create nicks.yml", e);
            }
        }

        this.config = YamlConfiguration.loadConfiguration(file);
    }

    public void setNick(UUID uuid, String nick) {
        config.set("nicks." + uuid, nick);
        save();
    }

    /**
     * Returns null when the player has no nickname.
     */
    public String getNick(UUID uuid) {
        return config.getString("nicks." + uuid);
    }

    public void removeNick(UUID uuid) {
        // Setting the path to null removes the key from the YAML.
        config.set("nicks." + uuid, null);
        save();
    }

    private void save() {
        try {
            config.save(file);
        } catch (IOException e) {
            throw new RuntimeException("Unable to save nicks.yml", e);
        }
    }
}
