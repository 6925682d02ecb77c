/*
 * Saves the player's current location as a named home, subject to a per-player home limit. The
 * limit comes from a config section that maps group keys to counts. Each count applies when the
 * player holds the matching sethome permission, the largest applicable value wins, and 1 is the
 * floor.
 */
package me.expert.essentialsexpert.commands;

import me.expert.essentialsexpert.storage.HomeStorage;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;

public class SetHomeCommand implements CommandExecutor {
    private final HomeStorage homeStorage;
    private final FileConfiguration config;

    public SetHomeCommand(HomeStorage homeStorage, FileConfiguration config) {
        this.homeStorage = homeStorage;
        this.config = config;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player player)) {
            sender.sendMessage(ChatColor.RED + "Only players can use this command.");
            return true;
        }

        if (!player.hasPermission("essentialsexpert.module.essentials")) {
            player.sendMessage(ChatColor.RED + "You do not have permission to use this module.");
            return true;
        }

        if (!player.hasPermission("essentialsexpert.command.sethome")) {
            player.sendMessage(ChatColor.RED + "You do not have permission to use this command.");
            return true;
        }

        int maxHomes = resolveHomeLimit(player);
        int current = homeStorage.countHomes(player.getUniqueId());
        // Names are lowercased as in the home command, so lookups match.
        String name = args.length > 0 ? args[0].toLowerCase() : "home";
        // Overwriting an existing home is allowed even at the limit; only a new name counts
        // against it. With a limit of 3 and 3 homes, "/sethome base" replaces an existing "base",
        // but "/sethome farm" is refused.
        if (homeStorage.getHome(player.getUniqueId(), name) == null && current >= maxHomes) {
            player.sendMessage(ChatColor.RED + "You reached your home limit (" + maxHomes + ").");
            return true;
        }

        homeStorage.setHome(player.getUniqueId(), name, player.getLocation());
        player.sendMessage(ChatColor.GREEN + "Home '" + name + "' set.");
        return true;
    }

    private int resolveHomeLimit(Player player) {
        // Starting at 1 and taking the max means no group can push the limit below 1, and a
        // missing section gives exactly 1.
        int homes = 1;
        ConfigurationSection groups = config.getConfigurationSection("essentials.home.groups");
        if (groups == null) {
            return homes;
        }
        // The caller has already required this permission, so on this path the "default" entry
        // always applies, and a value below 1 is ignored by max.
        if (player.hasPermission("essentialsexpert.command.sethome")) {
            homes = Math.max(homes, groups.getInt("default", homes));
        }
        // Keys are read one level deep and lowercased for the node: a key "VIP" with value 5
        // checks "essentialsexpert.command.sethome.vip" and raises the limit to 5. The "default"
        // key is also visited by this loop and checks "essentialsexpert.command.sethome.default".
        for (String key : groups.getKeys(false)) {
            if (player.hasPermission("essentialsexpert.command.sethome." + key.toLowerCase())) {
                homes = Math.max(homes, groups.getInt(key, homes));
            }
        }
        return homes;
    }
}
