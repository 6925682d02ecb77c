/*
 * Routes each economy call either to whichever Vault Economy provider is currently registered or,
 * when there is none, to the plugin's internal EconomyManager. The check runs again on every call.
 * Registering or removing a provider at runtime therefore switches the backend without rebuilding
 * this object.
 */
package me.expert.essentialsexpert.economy;

import me.expert.essentialsexpert.hook.VaultHook;
import me.expert.essentialsexpert.manager.EconomyManager;

import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;

public class SmartTransactionEconomy implements TransactionEconomy {

    private final EconomyManager internalEconomy;
    private final VaultHook vaultHook;

    public SmartTransactionEconomy(EconomyManager internalEconomy, VaultHook vaultHook) {
        this.internalEconomy = internalEconomy;
        this.vaultHook = vaultHook;
    }

    @Override
    public boolean hasBalance(Player player, double amount) {
        // A null hook sends every call to the internal manager. All four methods repeat this same
        // test, so each of them picks the backend the same way.
        if (vaultHook != null && vaultHook.hasAnyEconomyProvider()) {
            return vaultHook.hasBalance(player, amount);
        }
        return internalEconomy.hasBalance(player, amount);
    }

    @Override
    public boolean withdraw(Player player, double amount) {
        if (vaultHook != null && vaultHook.hasAnyEconomyProvider()) {
            return vaultHook.withdraw(player, amount);
        }
        return internalEconomy.withdraw(player, amount);
    }

    @Override
    public boolean deposit(OfflinePlayer player, double amount) {
        if (vaultHook != null && vaultHook.hasAnyEconomyProvider()) {
            return vaultHook.deposit(player, amount);
        }
        return internalEconomy.deposit(player, amount);
    }

    @Override
    public String format(double amount) {
        if (vaultHook != null && vaultHook.hasAnyEconomyProvider()) {
            return vaultHook.format(amount);
        }
        return internalEconomy.format(amount);
    }
}
