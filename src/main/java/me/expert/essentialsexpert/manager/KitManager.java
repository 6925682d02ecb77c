package me.expert.essentialsexpert.manager;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Reads kits from config.yml under "kits.<name>.items", each item a "MATERIAL amount" line.
 */
public class KitManager {

    private final JavaPlugin plugin;

    public KitManager(JavaPlugin plugin) {
        this.plugin = plugin;
    }

    public List<String> getKitNames() {
        List<String> names = new ArrayList<>();
        ConfigurationSection kits = plugin.getConfig().getConfigurationSection("kits");
        if (kits == null) {
            return names;
        }
        // Only sections are kits; this skips the "kits.enabled" switch.
        for (String key : kits.getKeys(false)) {
            if (kits.getConfigurationSection(key) != null) {
                names.add(key);
            }
        }
        return names;
    }

    /**
     * Unknown materials are skipped; items that do not fit the inventory are lost.
     */
    public boolean giveKit(Player player, String name) {
        ConfigurationSection kit = plugin.getConfig().getConfigurationSection("kits." + name);
        if (kit == null) {
            return false;
        }
        for (String line : kit.getStringList("items")) {
            String[] parts = line.trim().split("\\s+");
            Material material = Material.matchMaterial(parts[0]);
            if (material == null) {
                continue;
            }
            int amount = parts.length > 1 ? Integer.parseInt(parts[1]) : 1;
            player.getInventory().addItem(new ItemStack(material, amount));
        }
        return true;
    }
}
