/*
 * Economy contract for balance checks, withdrawals, deposits and amount formatting, with success
 * reported as booleans, independent of backend.
 */
package me.expert.essentialsexpert.economy;

import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;

public interface TransactionEconomy {
    boolean hasBalance(Player player, double amount);

    boolean withdraw(Player player, double amount);

    boolean deposit(OfflinePlayer player, double amount);

    String format(double amount);
}
