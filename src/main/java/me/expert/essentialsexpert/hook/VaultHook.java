/*
 * Bridges the plugin and Vault. register publishes the plugin's own Economy implementation with
 * Bukkit's services manager, and unregister withdraws it. The other methods look up whichever
 * Economy registration the services manager returns at the moment of the call, so a higher-ranked
 * provider from another plugin is used instead. When no provider exists, calls return false or a
 * plainly formatted number.
 */
package me.expert.essentialsexpert.hook;

import me.expert.essentialsexpert.economy.EssentialsEconomyProvider;
import me.expert.essentialsexpert.manager.EconomyManager;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.ServicePriority;
import org.bukkit.plugin.java.JavaPlugin;

public class VaultHook {

    private final JavaPlugin plugin;
    private final EconomyManager economyManager;
    private EssentialsEconomyProvider provider;

    public VaultHook(JavaPlugin plugin, EconomyManager economyManager) {
        this.plugin = plugin;
        this.economyManager = economyManager;
    }

    /**
     * Returns false without registering when no plugin named Vault is loaded. Otherwise it
     * registers at Normal priority, so a provider registered at a higher priority is the one
     * resolveProvider returns.
     */
    public boolean register() {
        if (plugin.getServer().getPluginManager().getPlugin("Vault") == null) {
            return false;
        }
        provider = new EssentialsEconomyProvider(plugin, economyManager);
        plugin.getServer().getServicesManager().register(Economy.class, provider, plugin, ServicePriority.Normal);
        return true;
    }

    /**
     * Does nothing when register never succeeded or unregister already ran, because the reference
     * is cleared after removal.
     */
    public void unregister() {
        if (provider == null) {
            return;
        }
        plugin.getServer().getServicesManager().unregister(Economy.class, provider);
        provider = null;
    }

    public boolean hasAnyEconomyProvider() {
        return resolveProvider() != null;
    }

    public boolean hasBalance(Player player, double amount) {
        Economy economy = resolveProvider();
        return economy != null && player != null && economy.has(player, amount);
    }

    public boolean withdraw(Player player, double amount) {
        Economy economy = resolveProvider();
        return economy != null && player != null && economy.withdrawPlayer(player, amount).transactionSuccess();
    }

    public boolean deposit(OfflinePlayer player, double amount) {
        Economy economy = resolveProvider();
        return economy != null && player != null && economy.depositPlayer(player, amount).transactionSuccess();
    }

    public String format(double amount) {
        Economy economy = resolveProvider();
        if (economy == null) {
            // Fallback with two decimals in the JVM default locale, e.g. 1234.5 becomes 1234.50
            // under an English locale.
            return String.format("%.2f", amount);
        }
        return economy.format(amount);
    }

    private Economy resolveProvider() {
        RegisteredServiceProvider<Economy> registration = plugin.getServer().getServicesManager().getRegistration(Economy.class);
        if (registration == null) {
            return null;
        }
        return registration.getProvider();
    }
}
