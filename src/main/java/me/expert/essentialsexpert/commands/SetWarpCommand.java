/*
 * Handles /setwarp: saves the sender's current location in WarpStorage under a lower-cased name.
 * Checks run in this order: player sender, module permission, command permission, exactly one
 * argument.
 */
package me.expert.essentialsexpert.commands;

import me.expert.essentialsexpert.storage.WarpStorage;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class SetWarpCommand implements CommandExecutor {
    private final WarpStorage warpStorage;

    public SetWarpCommand(WarpStorage warpStorage) {
        this.warpStorage = warpStorage;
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

        if (!player.hasPermission("essentialsexpert.command.setwarp")) {
            player.sendMessage(ChatColor.RED + "You do not have permission to use this command.");
            return true;
        }

        if (args.length != 1) {
            player.sendMessage(ChatColor.YELLOW + "Usage: /setwarp <name>");
            return true;
        }

        // Lower-cased, as warp signs look names up.
        String name = args[0].toLowerCase();
        // The saved location is where the player stands right now, including the world and the
        // direction they face.
        warpStorage.setWarp(name, player.getLocation());
        // The reply shows the stored form, so "/setwarp Spawn" reports 'spawn'.
        player.sendMessage(ChatColor.GREEN + "Warp '" + name + "' set.");
        return true;
    }
}
