/*
 * Answers /balance by reading an account through EconomyManager and formatting it for chat, for
 * either the sender or one named player. Checks run in a fixed order: permission, then argument
 * count, then the choice between the sender's own account and a named one. Each failing check
 * replies and returns true, so the server never adds its own usage text.
 */
package me.expert.essentialsexpert.commands;

import me.expert.essentialsexpert.manager.EconomyManager;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class BalanceCommand implements CommandExecutor {

    private final EconomyManager economyManager;

    public BalanceCommand(EconomyManager economyManager) {
        this.economyManager = economyManager;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!sender.hasPermission("essentialsexpert.command.balance")) {
            sender.sendMessage(ChatColor.RED + "You do not have permission to use this command.");
            return true;
        }
        // One optional name is allowed, so two or more words get the usage line.
        if (args.length > 1) {
            sender.sendMessage(ChatColor.YELLOW + "Usage: /balance [player]");
            return true;
        }

        // With no name the sender's own account is shown, which needs a player; console has to
        // name someone.
        if (args.length == 0) {
            if (!(sender instanceof Player player)) {
                sender.sendMessage(ChatColor.RED + "Console must specify a player.");
                return true;
            }
            sender.sendMessage(ChatColor.GREEN + "Balance: " + economyManager.format(economyManager.getBalance(player)));
            return true;
        }

        // Reading a balance creates an account, so only players the server knows are looked up.
        OfflinePlayer target = Bukkit.getOfflinePlayer(args[0]);
        if (!target.isOnline() && !target.hasPlayedBefore()) {
            sender.sendMessage(ChatColor.RED + "Player not found.");
            return true;
        }
        // When the server has no stored name for the target, the name as typed is shown instead.
        String targetName = target.getName() != null ? target.getName() : args[0];
        sender.sendMessage(ChatColor.GREEN + targetName + "'s balance: " + economyManager.format(economyManager.getBalance(target)));
        return true;
    }
}
