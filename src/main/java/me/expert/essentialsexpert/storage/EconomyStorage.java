/*
 * Stores player balances in the balances SQLite table, keyed by the player UUID string. Saving
 * rewrites the whole table from the given map in one transaction, and loading rebuilds a map from
 * every row. The map passed to saveBalances is therefore the complete set of balances kept.
 */
package me.expert.essentialsexpert.storage;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.plugin.java.JavaPlugin;

public class EconomyStorage {

    private final SqliteDatabase database;

    public EconomyStorage(JavaPlugin plugin) {
        this.database = new SqliteDatabase(plugin);
    }

    /**
     * Returns a new HashMap, and an empty table gives an empty map. Rows whose player_uuid does
     * not parse as a UUID are skipped.
     */
    public Map<UUID, Double> loadBalances() {
        Map<UUID, Double> balances = new HashMap<>();

        String sql = "SELECT player_uuid, balance FROM balances";

        try (Connection connection = database.openConnection();
             Statement statement = connection.createStatement();
             ResultSet resultSet = statement.executeQuery(sql)) {
            while (resultSet.next()) {
                String uuidRaw = resultSet.getString("player_uuid");

                try {
                    UUID uuid = UUID.fromString(uuidRaw);
                    // The balance is read only after the UUID parses, so a skipped row never
                    // touches the balance column.
                    double balance = resultSet.getDouble("balance");
                    balances.put(uuid, balance);
                } catch (IllegalArgumentException ignored) {
                    // Skip malformed value
                }
            }
        } catch (SQLException exception) {
            throw new RuntimeException("Unable to load balances from SQLite.", exception);
        }

        return balances;
    }

    /**
     * Any player missing from the map loses their stored row, because the delete clears everything
     * first. Map keys are unique, so the primary key on player_uuid cannot reject an insert here.
     */
    public void saveBalances(Map<UUID, Double> balances) {
        String deleteSql = "DELETE FROM balances";
        String insertSql = "INSERT INTO balances(player_uuid, balance) VALUES(?, ?)";

        try (Connection connection = database.openConnection()) {
            connection.setAutoCommit(false);

            try (Statement deleteStatement = connection.createStatement()) {
                deleteStatement.executeUpdate(deleteSql);
            }

            try (PreparedStatement insertStatement = connection.prepareStatement(insertSql)) {
                for (Map.Entry<UUID, Double> entry : balances.entrySet()) {
                    insertStatement.setString(1, entry.getKey().toString());
                    insertStatement.setDouble(2, entry.getValue());
                    insertStatement.addBatch();
                }

                insertStatement.executeBatch();
            }

            // Autocommit is off, so the delete and the inserts become visible together only here.
            connection.commit();
        } catch (SQLException exception) {
            throw new RuntimeException("Unable to save balances to SQLite.", exception);
        }
    }
}
