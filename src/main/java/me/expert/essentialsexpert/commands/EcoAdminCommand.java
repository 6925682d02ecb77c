/*
 * Lets an administrator set, add to or take from any player's balance, online or not, through the
 * economy manager. Input is checked in this order: permission, exactly three arguments, a
 * parseable non-negative amount, then the action. Every successful action falls through to one
 * message that rereads and formats the new balance.
 */
package me.expert.essentialsexpert.commands;

import me.expert.essentialsexpert.manager.EconomyManager;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

public class EcoAdminCommand implements CommandExecutor {

    private final EconomyManager economyManager;

    public EcoAdminCommand(EconomyManager economyManager) {
        this.economyManager = economyManager;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!sender.hasPermission("essentialsexpert.eco.admin")) {
            sender.sendMessage(ChatColor.RED + "You do not have permission to use this command.");
            return true;
        }
        if (args.length != 3) {
            sender.sendMessage(ChatColor.YELLOW + "Usage: /eco <set|add|take> <player> <amount>");
            return true;
        }

        String action = args[0].toLowerCase();
        // The target is looked up by name. When that player has no stored name, messages use the
        // typed name instead.
        OfflinePlayer target = Bukkit.getOfflinePlayer(args[1]);
        String targetName = target.getName() != null ? target.getName() : args[1];
        double amount;
        try {
            amount = Double.parseDouble(args[2]);
        } catch (NumberFormatException ex) {
            sender.sendMessage(ChatColor.RED + "Amount must be a valid number.");
            return true;
        }
        // Negative and NaN amounts are refused here, so add and take always move money in the
        // direction their names say and no balance is wiped.
        if (amount < 0D || Double.isNaN(amount)) {
            sender.sendMessage(ChatColor.RED + "Amount cannot be negative.");
            return true;
        }

        switch (action) {
            // Arrow cases do not fall through, so a case that succeeds leaves the switch and
            // reaches the shared success message.
            case "add" -> {
                if (!economyManager.deposit(target, amount)) {
                    sender.sendMessage(ChatColor.RED + "Failed to add money.");
                    return true;
                }
            }
            case "take" -> {
                if (!economyManager.withdraw(target.getUniqueId(), amount)) {
                    sender.sendMessage(ChatColor.RED + "Failed to take money. Insufficient funds.");
                    return true;
                }
            }
            case "set" -> {
                // Set is done as a single deposit or withdraw of the difference. With a balance of
                // 150, a target of 100 withdraws 50, while a target of 250 deposits 100; a zero
                // difference deposits 0.
                double current = economyManager.getBalance(target);
                double delta = amount - current;
                boolean updated = delta >= 0D ? economyManager.deposit(target, delta) : economyManager.withdraw(target.getUniqueId(), Math.abs(delta));
                if (!updated) {
                    sender.sendMessage(ChatColor.RED + "Failed to set balance.");
                    return true;
                }
            }
            default -> {
                sender.sendMessage(ChatColor.YELLOW + "Usage: /eco <set|add|take> <player> <amount>");
                return true;
            }
        }

        sender.sendMessage(ChatColor.GREEN + "Updated " + targetName + "'s balance to " + economyManager.format(economyManager.getBalance(target)) + ".");
        return true;
    }
}
