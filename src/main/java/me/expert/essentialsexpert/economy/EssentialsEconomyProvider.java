/*
 * Lets other plugins read and change balances through Vault. Each name overload turns the name
 * into an OfflinePlayer and calls the OfflinePlayer form, and each world overload drops the world,
 * so nearly every call ends in one of a few methods that reach EconomyManager. Withdrawals and
 * deposits become an EconomyResponse holding the requested amount and the balance read afterwards.
 * The bank methods all share one NOT_IMPLEMENTED answer.
 */
package me.expert.essentialsexpert.economy;

import java.util.List;

import me.expert.essentialsexpert.manager.EconomyManager;

import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.economy.EconomyResponse;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Answers Vault's economy calls from the internal EconomyManager. Names are resolved through
 * Bukkit.getOfflinePlayer. One economy serves all worlds, so the world forms answer as the plain
 * ones; there are no banks.
 */
public class EssentialsEconomyProvider implements Economy {

    /**
     * The plugin is used only for isEnabled and getName, so Vault sees this provider as enabled
     * exactly while the owning plugin is.
     */
    private final JavaPlugin plugin;
    private final EconomyManager economyManager;

    public EssentialsEconomyProvider(JavaPlugin plugin, EconomyManager economyManager) {
        this.plugin = plugin;
        this.economyManager = economyManager;
    }

    @Override
    public boolean isEnabled() {
        return plugin.isEnabled();
    }

    @Override
    public String getName() {
        return plugin.getName();
    }

    @Override
    public boolean hasBankSupport() {
        return false;
    }

    @Override
    public int fractionalDigits() {
        // EconomyManager rounds every amount to cents.
        return 2;
    }

    /**
     * Formatting and currency names come from EconomyManager, so Vault callers show amounts the
     * same way the plugin's own messages do.
     */
    @Override
    public String format(double amount) {
        return economyManager.format(amount);
    }

    @Override
    public String currencyNamePlural() {
        return economyManager.getPluralName();
    }

    @Override
    public String currencyNameSingular() {
        return economyManager.getSingularName();
    }

    @Override
    public boolean hasAccount(String playerName) {
        return hasAccount(Bukkit.getOfflinePlayer(playerName));
    }

    @Override
    public boolean hasAccount(OfflinePlayer player) {
        // EconomyManager opens an account at the starting balance on first use, so every player has one.
        return player != null;
    }

    @Override
    public boolean hasAccount(String playerName, String worldName) {
        return hasAccount(playerName);
    }

    @Override
    public boolean hasAccount(OfflinePlayer player, String worldName) {
        return hasAccount(player);
    }

    @Override
    public double getBalance(String playerName) {
        return getBalance(Bukkit.getOfflinePlayer(playerName));
    }

    @Override
    public double getBalance(OfflinePlayer player) {
        return economyManager.getBalance(player);
    }

    @Override
    public double getBalance(String playerName, String world) {
        return getBalance(playerName);
    }

    @Override
    public double getBalance(OfflinePlayer player, String world) {
        return getBalance(player);
    }

    @Override
    public boolean has(String playerName, double amount) {
        return has(Bukkit.getOfflinePlayer(playerName), amount);
    }

    /**
     * Compares against the current balance, and an equal amount counts: a balance of 10.00 and an
     * amount of 10.00 gives true.
     */
    @Override
    public boolean has(OfflinePlayer player, double amount) {
        return getBalance(player) >= amount;
    }

    @Override
    public boolean has(String playerName, String worldName, double amount) {
        return has(playerName, amount);
    }

    @Override
    public boolean has(OfflinePlayer player, String worldName, double amount) {
        return has(player, amount);
    }

    @Override
    public EconomyResponse withdrawPlayer(String playerName, double amount) {
        return withdrawPlayer(Bukkit.getOfflinePlayer(playerName), amount);
    }

    /**
     * EconomyManager receives only the UUID here, while deposit receives the whole OfflinePlayer.
     * A false result becomes a FAILURE response carrying the funds message.
     */
    @Override
    public EconomyResponse withdrawPlayer(OfflinePlayer player, double amount) {
        boolean success = economyManager.withdraw(player.getUniqueId(), amount);
        return response(player, amount, success, "Insufficient funds or invalid amount.");
    }

    @Override
    public EconomyResponse withdrawPlayer(String playerName, String worldName, double amount) {
        return withdrawPlayer(playerName, amount);
    }

    @Override
    public EconomyResponse withdrawPlayer(OfflinePlayer player, String worldName, double amount) {
        return withdrawPlayer(player, amount);
    }

    @Override
    public EconomyResponse depositPlayer(String playerName, double amount) {
        return depositPlayer(Bukkit.getOfflinePlayer(playerName), amount);
    }

    @Override
    public EconomyResponse depositPlayer(OfflinePlayer player, double amount) {
        // A false result from EconomyManager becomes a FAILURE response carrying the amount or
        // limit message.
        boolean success = economyManager.deposit(player, amount);
        return response(player, amount, success, "Invalid amount or balance limit reached.");
    }

    @Override
    public EconomyResponse depositPlayer(String playerName, String worldName, double amount) {
        return depositPlayer(playerName, amount);
    }

    @Override
    public EconomyResponse depositPlayer(OfflinePlayer player, String worldName, double amount) {
        return depositPlayer(player, amount);
    }

    /**
     * Every bank operation returns the same NOT_IMPLEMENTED response, so callers can tell
     * "unsupported" apart from a failed transaction.
     */
    @Override
    public EconomyResponse createBank(String name, String player) {
        return noBanks();
    }

    @Override
    public EconomyResponse createBank(String name, OfflinePlayer player) {
        return noBanks();
    }

    @Override
    public EconomyResponse deleteBank(String name) {
        return noBanks();
    }

    @Override
    public EconomyResponse bankBalance(String name) {
        return noBanks();
    }

    @Override
    public EconomyResponse bankHas(String name, double amount) {
        return noBanks();
    }

    @Override
    public EconomyResponse bankWithdraw(String name, double amount) {
        return noBanks();
    }

    @Override
    public EconomyResponse bankDeposit(String name, double amount) {
        return noBanks();
    }

    @Override
    public EconomyResponse isBankOwner(String name, String playerName) {
        return noBanks();
    }

    @Override
    public EconomyResponse isBankOwner(String name, OfflinePlayer player) {
        return noBanks();
    }

    @Override
    public EconomyResponse isBankMember(String name, String playerName) {
        return noBanks();
    }

    @Override
    public EconomyResponse isBankMember(String name, OfflinePlayer player) {
        return noBanks();
    }

    /**
     * An immutable empty list, matching hasBankSupport returning false.
     */
    @Override
    public List<String> getBanks() {
        return List.of();
    }

    @Override
    public boolean createPlayerAccount(String playerName) {
        // Unlike the other name overloads, the name goes straight to EconomyManager instead of
        // first being resolved with Bukkit.getOfflinePlayer.
        return economyManager.createPlayerAccount(playerName);
    }

    @Override
    public boolean createPlayerAccount(OfflinePlayer player) {
        return economyManager.createPlayerAccount(player);
    }

    @Override
    public boolean createPlayerAccount(String playerName, String worldName) {
        return createPlayerAccount(playerName);
    }

    @Override
    public boolean createPlayerAccount(OfflinePlayer player, String worldName) {
        return createPlayerAccount(player);
    }

    /**
     * Amount and balance are zero because no account is involved.
     */
    private EconomyResponse noBanks() {
        return new EconomyResponse(0D, 0D, EconomyResponse.ResponseType.NOT_IMPLEMENTED, "Banks are not supported.");
    }

    /**
     * The balance is read after the withdraw or deposit has run, and the error text is empty on
     * success. E.g. if a 5.00 withdrawal from 20.00 succeeds, the response holds amount 5.0,
     * balance 15.0 and type SUCCESS.
     */
    private EconomyResponse response(OfflinePlayer player, double amount, boolean success, String error) {
        EconomyResponse.ResponseType type = success ? EconomyResponse.ResponseType.SUCCESS : EconomyResponse.ResponseType.FAILURE;
        return new EconomyResponse(amount, economyManager.getBalance(player), type, success ? "" : error);
    }
}
