/*
 * Saves and restores numbered inventory vaults in one YAML file per player, named <uuid>.yml
 * inside a vaults folder. Each item is stored at vaults.<number>.<slot>. A save reads the file
 * first so the player's other vaults survive, and a load from an existing file sets every slot of
 * the given inventory.
 */
package me.expert.essentialsexpert.storage;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;

public class VaultStorage {

    private final File vaultDirectory;

    public VaultStorage(JavaPlugin plugin) {
        this.vaultDirectory = new File(plugin.getDataFolder(), "vaults");
        if (!vaultDirectory.exists()) {
            vaultDirectory.mkdirs();
        }
    }

    /**
     * A missing file leaves the inventory untouched. Otherwise a slot with no stored item is set
     * to null, which clears it. For vault 2, slot 5 is read from vaults.2.5.
     */
    public void loadVault(UUID owner, int vaultNumber, Inventory inventory) {
        File file = getPlayerVaultFile(owner);
        if (!file.exists()) {
            return;
        }

        FileConfiguration config = YamlConfiguration.loadConfiguration(file);
        String basePath = "vaults." + vaultNumber;

        for (int slot = 0; slot < inventory.getSize(); slot++) {
            ItemStack item = config.getItemStack(basePath + "." + slot);
            inventory.setItem(slot, item);
        }
    }

    public void saveVault(UUID owner, int vaultNumber, Inventory inventory) {
        File file = getPlayerVaultFile(owner);
        FileConfiguration config = YamlConfiguration.loadConfiguration(file);
        String basePath = "vaults." + vaultNumber;

        // Clear previous contents for this vault before saving
        config.set(basePath, null);

        for (int slot = 0; slot < inventory.getSize(); slot++) {
            ItemStack item = inventory.getItem(slot);
            // Empty slots get no key at all, because the vault section was cleared above, so no
            // stale item remains for them.
            if (item == null) {
                continue;
            }
            config.set(basePath + "." + slot, item);
        }

        try {
            config.save(file);
        } catch (IOException e) {
            throw new RuntimeException("Unable to save vault for player " + owner, e);
        }
    }

    private File getPlayerVaultFile(UUID owner) {
        return new File(vaultDirectory, owner + ".yml");
    }
}
