/*
 * Keeps player balances in a concurrent map that is loaded from storage at construction. After
 * every change, including the implicit account creation on a first read, the whole map is written
 * back. Amounts are rounded to two decimals. withdraw refuses results below minMoney, and deposit
 * refuses results outside minMoney to maxMoney; each returns false and changes nothing when a rule
 * fails. format renders an amount with the currency symbol and the singular or plural name.
 */
package me.expert.essentialsexpert.manager;

import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import me.expert.essentialsexpert.storage.EconomyStorage;
import me.expert.essentialsexpert.util.DebugLogger;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;

public class EconomyManager {
    private final EconomyStorage storage;
    /**
     * Balances are keyed by player UUID. An entry is created by getOrCreateBalance or
     * createPlayerAccount.
     */
    private final Map<UUID, Double> balances = new ConcurrentHashMap<>();
    private final double startingBalance;
    private final String singularName;
    private final String pluralName;
    private final String currencySymbol;
    private final double maxMoney;
    private final double minMoney;

    public EconomyManager(EconomyStorage storage, double startingBalance, String singularName, String pluralName,
                          String currencySymbol, double minMoney, double maxMoney) {
        this.storage = storage;
        this.startingBalance = startingBalance;
        this.singularName = singularName;
        this.pluralName = pluralName;
        this.currencySymbol = currencySymbol;
        this.minMoney = minMoney;
        this.maxMoney = maxMoney;
        balances.putAll(storage.loadBalances());
    }

    public void shutdown() {
        storage.saveBalances(balances);
    }

    /**
     * Even this read creates and saves an account for a player seen for the first time.
     */
    public boolean hasBalance(Player player, double amount) {
        return player != null && getBalance(player.getUniqueId()) >= amount;
    }

    public double getBalance(OfflinePlayer player) {
        if (player == null) {
            return 0D;
        }
        return getBalance(player.getUniqueId());
    }

    public double getBalance(UUID playerId) {
        return getOrCreateBalance(playerId);
    }

    public boolean withdraw(Player player, double amount) {
        if (player == null) {
            return false;
        }
        return withdraw(player.getUniqueId(), amount);
    }

    /**
     * Negative amounts are refused. The first check uses the unrounded amount, and the second uses
     * the rounded result that is actually stored.
     */
    public boolean withdraw(UUID playerId, double amount) {
        if (amount < 0) {
            return false;
        }
        double current = getOrCreateBalance(playerId);
        if (current - amount < minMoney) {
            return false;
        }
        // The amount is rounded to cents before it is applied, so a payer and a payee move by the
        // same amount; the result must stay at or above minMoney, otherwise nothing changes.
        double updated = round(current - round(amount));
        if (updated < minMoney) {
            return false;
        }
        balances.put(playerId, updated);
        storage.saveBalances(balances);
        DebugLogger.info("Economy withdraw uuid=" + playerId + " amount=" + amount + " balance=" + updated);
        return true;
    }

    public boolean deposit(OfflinePlayer player, double amount) {
        if (player == null) {
            return false;
        }
        return deposit(player.getUniqueId(), amount);
    }

    /**
     * The sum is rounded and must stay within both limits. For example, a balance of 99.99 with
     * maxMoney 100 refuses a deposit of 0.02, because 100.01 is too high.
     */
    public boolean deposit(UUID playerId, double amount) {
        if (amount < 0) {
            return false;
        }
        double current = getOrCreateBalance(playerId);
        double updated = round(current + round(amount));
        if (updated > maxMoney || updated < minMoney) {
            return false;
        }
        balances.put(playerId, updated);
        storage.saveBalances(balances);
        DebugLogger.info("Economy deposit uuid=" + playerId + " amount=" + amount + " balance=" + updated);
        return true;
    }

    public boolean createPlayerAccount(OfflinePlayer player) {
        if (player == null) {
            return false;
        }
        return createPlayerAccount(player.getUniqueId());
    }

    public boolean createPlayerAccount(String playerName) {
        UUID playerId = resolvePlayerId(playerName);
        if (playerId == null) {
            return false;
        }
        return createPlayerAccount(playerId);
    }

    /**
     * Returns false if the account already exists, which leaves the balance untouched. Otherwise
     * it stores the rounded starting balance directly.
     */
    public boolean createPlayerAccount(UUID playerId) {
        if (balances.containsKey(playerId)) {
            return false;
        }
        balances.put(playerId, round(startingBalance));
        storage.saveBalances(balances);
        return true;
    }

    public String format(double amount) {
        // Exactly 1.0 or -1.0 gets the singular name, and every other amount, 0 included, gets the
        // plural.
        String currency = Math.abs(amount) == 1.0D ? singularName : pluralName;
        // Locale.US keeps a dot as the decimal separator. For example, symbol "$" with 12.5 and
        // plural "dollars" gives "$12.50 dollars".
        return String.format(Locale.US, "%s%.2f %s", currencySymbol, amount, currency);
    }

    public String getSingularName() {
        return singularName;
    }

    public String getPluralName() {
        return pluralName;
    }

    /**
     * An unknown player gets the rounded starting balance, clamped to minMoney and maxMoney. It is
     * stored and saved right away, so any lookup persists a new account.
     */
    private double getOrCreateBalance(UUID playerId) {
        Double existing = balances.get(playerId);
        if (existing != null) {
            return existing;
        }
        double value = round(startingBalance);
        if (value > maxMoney) {
            value = maxMoney;
        }
        if (value < minMoney) {
            value = minMoney;
        }
        balances.put(playerId, value);
        storage.saveBalances(balances);
        return value;
    }

    /**
     * An online player with the exact name is tried first. Otherwise the name goes to the server's
     * offline-player lookup, whose UUID is returned.
     */
    private UUID resolvePlayerId(String playerName) {
        if (playerName == null || playerName.isBlank()) {
            return null;
        }
        Player online = Bukkit.getPlayerExact(playerName);
        if (online != null) {
            return online.getUniqueId();
        }
        OfflinePlayer offline = Bukkit.getOfflinePlayer(playerName);
        return offline.getUniqueId();
    }

    /**
     * Rounds half up to cents. For example, 2.456 becomes 245.6, then 246, then 2.46.
     */
    private double round(double amount) {
        return Math.round(amount * 100D) / 100D;
    }
}
