/*
 * Handles /tp for players and console. One name sends the sender to that player, and two names
 * send the first player to the second. Both names must be exact names of online players. Console
 * skips the module check but still needs the command permission.
 */
package me.expert.essentialsexpert.commands;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class TpCommand implements CommandExecutor {

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // The module check applies only to players; any other sender goes straight to the command
        // permission.
        if (sender instanceof Player player && !player.hasPermission("essentialsexpert.module.essentials")) {
            player.sendMessage(ChatColor.RED + "You do not have permission to use this module.");
            return true;
        }

        if (!sender.hasPermission("essentialsexpert.command.tp")) {
            sender.sendMessage(ChatColor.RED + "You do not have permission to use this command.");
            return true;
        }

        if (args.length < 1 || args.length > 2) {
            sender.sendMessage(ChatColor.YELLOW + "Usage: /tp <player> [target]");
            return true;
        }

        // The first name is looked up before the argument count is branched on, because both forms
        // need it.
        Player first = Bukkit.getPlayerExact(args[0]);
        if (first == null) {
            sender.sendMessage(ChatColor.RED + "Player not found.");
            return true;
        }

        // One name: the sender goes to that player.
        if (args.length == 1) {
            if (!(sender instanceof Player player)) {
                sender.sendMessage(ChatColor.RED + "Console must specify a player and a target.");
                return true;
            }
            // The sender goes to the player's location as it is at this moment.
            player.teleport(first.getLocation());
            player.sendMessage(ChatColor.GREEN + "Teleported to " + first.getName() + ".");
            return true;
        }

        // Two names: the first player goes to the second.
        Player target = Bukkit.getPlayerExact(args[1]);
        if (target == null) {
            sender.sendMessage(ChatColor.RED + "Player not found.");
            return true;
        }

        first.teleport(target.getLocation());
        // For example, "/tp Alex Sam" run by an operator moves Alex, tells Alex, and gives the
        // operator a summary. When the sender is the first player, only the summary is sent.
        if (!first.equals(sender)) {
            first.sendMessage(ChatColor.GREEN + "Teleported to " + target.getName() + ".");
        }
        sender.sendMessage(ChatColor.GREEN + "Teleported " + first.getName() + " to " + target.getName() + ".");
        return true;
    }
}
