/*
 * Handles /pay: moves money from the sending player to a known player, online or not, through
 * EconomyManager. The order matters: the target and amount are fully checked before any money
 * moves. Then the sender is debited, the target is credited, and the sender is refunded if the
 * credit is refused. Messages go out only after both steps succeed. The sender's account is
 * addressed by UUID and the target's by OfflinePlayer.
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

public class PayCommand implements CommandExecutor {

    private final EconomyManager economyManager;

    public PayCommand(EconomyManager economyManager) {
        this.economyManager = economyManager;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player player)) {
            sender.sendMessage(ChatColor.RED + "Only players can use this command.");
            return true;
        }
        if (!player.hasPermission("essentialsexpert.command.pay")) {
            player.sendMessage(ChatColor.RED + "You do not have permission to use this command.");
            return true;
        }
        if (args.length != 2) {
            player.sendMessage(ChatColor.YELLOW + "Usage: /pay <player> <amount>");
            return true;
        }

        // The target may be offline, but must be known to the server.
        OfflinePlayer target = Bukkit.getOfflinePlayer(args[0]);
        if (!target.isOnline() && !target.hasPlayedBefore()) {
            player.sendMessage(ChatColor.RED + "Player not found.");
            return true;
        }
        // The check compares UUIDs, not names, so any name that resolves to the sender's own
        // account is refused.
        if (target.getUniqueId().equals(player.getUniqueId())) {
            player.sendMessage(ChatColor.RED + "You cannot pay yourself.");
            return true;
        }
        String targetName = target.getName() != null ? target.getName() : args[0];
        double amount;
        try {
            // parseDouble also accepts forms such as "1e3", which means 1000.
            amount = Double.parseDouble(args[1]);
        } catch (NumberFormatException ex) {
            player.sendMessage(ChatColor.RED + "Amount must be a valid number.");
            return true;
        }
        // Written this way so NaN is refused as well.
        if (!(amount > 0D)) {
            player.sendMessage(ChatColor.RED + "Amount must be positive.");
            return true;
        }

        // A false withdraw is reported as not enough money. Nothing has moved yet, so returning
        // here needs no undo.
        if (!economyManager.withdraw(player.getUniqueId(), amount)) {
            player.sendMessage(ChatColor.RED + "You do not have enough money.");
            return true;
        }
        // A refused deposit (balance limit) gives the money back, so nothing moves.
        if (!economyManager.deposit(target, amount)) {
            // The refund must come after the failed deposit and before returning, or the sender
            // would lose the amount with nobody receiving it.
            economyManager.deposit(player.getUniqueId(), amount);
            player.sendMessage(ChatColor.RED + "Payment failed.");
            return true;
        }

        // format is only for display. For example, paying 25 takes 25 from the sender and gives 25
        // to the target, and both messages show the formatted 25.
        player.sendMessage(ChatColor.GREEN + "Paid " + economyManager.format(amount) + " to " + targetName + ".");
        // An offline target gets no message, but the money has already arrived.
        Player online = target.getPlayer();
        if (online != null) {
            online.sendMessage(ChatColor.GREEN + "You received " + economyManager.format(amount) + " from " + player.getName() + ".");
        }
        return true;
    }
}
