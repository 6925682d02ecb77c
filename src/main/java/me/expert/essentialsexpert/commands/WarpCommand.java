/*
 * Teleports the sending player to a warp looked up by name in WarpStorage. The console is turned
 * away first, then the player needs both the essentials module permission and the warp permission
 * before the single name argument is used.
 */
package me.expert.essentialsexpert.commands;

import me.expert.essentialsexpert.storage.WarpStorage;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class WarpCommand implements CommandExecutor {
    private final WarpStorage warpStorage;

    public WarpCommand(WarpStorage warpStorage) {
        this.warpStorage = warpStorage;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player player)) {
            sender.sendMessage(ChatColor.RED + "Only players can use this command.");
            return true;
        }

        // The module permission is checked before the command permission, so a player lacking both
        // sees only the module message.
        if (!player.hasPermission("essentialsexpert.module.essentials")) {
            player.sendMessage(ChatColor.RED + "You do not have permission to use this module.");
            return true;
        }

        if (!player.hasPermission("essentialsexpert.command.warp")) {
            player.sendMessage(ChatColor.RED + "You do not have permission to use this command.");
            return true;
        }

        if (args.length != 1) {
            player.sendMessage(ChatColor.YELLOW + "Usage: /warp <name>");
            return true;
        }

        // Lower-casing makes the lookup case-insensitive, e.g. "/warp Spawn" looks up "spawn", and
        // the replies echo the lowered name.
        String name = args[0].toLowerCase();
        Location location = warpStorage.getWarp(name);
        // A null from getWarp is treated as an unknown warp, so teleport is never called without a
        // location.
        if (location == null) {
            player.sendMessage(ChatColor.RED + "Warp '" + name + "' does not exist.");
            return true;
        }

        player.teleport(location);
        player.sendMessage(ChatColor.GREEN + "Teleported to warp '" + name + "'.");
        return true;
    }
}
