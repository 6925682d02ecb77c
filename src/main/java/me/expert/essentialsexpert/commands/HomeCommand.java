/*
 * Teleports a player to one of their saved homes, which are looked up by lowercased name in the
 * shared home storage. The checks run in a fixed order: the sender must be a player, then the
 * module permission, then the command permission, then the lookup. Each failed check sends a red
 * message and stops.
 */
package me.expert.essentialsexpert.commands;

import me.expert.essentialsexpert.storage.HomeStorage;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class HomeCommand implements CommandExecutor {
    private final HomeStorage homeStorage;

    public HomeCommand(HomeStorage homeStorage) {
        this.homeStorage = homeStorage;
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

        if (!player.hasPermission("essentialsexpert.command.home")) {
            player.sendMessage(ChatColor.RED + "You do not have permission to use this command.");
            return true;
        }

        // With no argument the default name "home" is used. Names are lowercased, so "/home Base"
        // and "/home base" find the same entry, which matches how the set-home command stores
        // them.
        String name = args.length > 0 ? args[0].toLowerCase() : "home";
        Location location = homeStorage.getHome(player.getUniqueId(), name);
        // A null location means this player has no home with that name.
        if (location == null) {
            player.sendMessage(ChatColor.RED + "Home '" + name + "' does not exist.");
            return true;
        }

        player.teleport(location);
        player.sendMessage(ChatColor.GREEN + "Teleported to home '" + name + "'.");
        // Every branch returns true, so Bukkit never prints the command's usage text.
        return true;
    }
}
