/*
 * Builds the JDBC URL for a SQLite file in the plugin data folder and creates the tables the
 * storage classes use. Each storage class constructs its own instance, so schema creation runs
 * once per instance, and the IF NOT EXISTS clauses make the repeats harmless. Callers get a fresh
 * connection from openConnection for each operation and close it themselves.
 */
package me.expert.essentialsexpert.storage;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashSet;
import java.util.Set;

import org.bukkit.plugin.java.JavaPlugin;

public class SqliteDatabase {

    private final String jdbcUrl;

    public SqliteDatabase(JavaPlugin plugin) {
        // The file name comes from the bugreport.sqlite.file config entry, and a blank value falls
        // back to data.db just like a missing one. For example, data.db yields jdbc:sqlite:
        // followed by the absolute path of data.db inside the data folder.
        String configuredFile = plugin.getConfig().getString("bugreport.sqlite.file", "data.db");
        if (configuredFile == null || configuredFile.isBlank()) {
            configuredFile = "data.db";
        }

        File dbFile = new File(plugin.getDataFolder(), configuredFile);
        this.jdbcUrl = "jdbc:sqlite:" + dbFile.getAbsolutePath();

        // This runs inside the constructor, so a schema failure surfaces as a RuntimeException
        // from construction.
        initializeSchema();
    }

    /**
     * Opens a new connection on every call with no pooling, and the caller owns the connection and
     * must close it.
     */
    public Connection openConnection() throws SQLException {
        return DriverManager.getConnection(jdbcUrl);
    }

    private void initializeSchema() {
        try (Connection connection = openConnection();
             Statement statement = connection.createStatement()) {
            statement.executeUpdate("CREATE TABLE IF NOT EXISTS balances (\n"
                + "    player_uuid TEXT PRIMARY KEY,\n"
                + "    balance REAL NOT NULL\n"
                + ")\n");

            statement.executeUpdate("CREATE TABLE IF NOT EXISTS auction_listings (\n"
                + "    id TEXT PRIMARY KEY,\n"
                + "    seller_uuid TEXT NOT NULL,\n"
                + "    price REAL NOT NULL,\n"
                + "    created_at INTEGER NOT NULL,\n"
                + "    expires_at INTEGER NOT NULL,\n"
                + "    item_data TEXT NOT NULL\n"
                + ")\n");

            statement.executeUpdate("CREATE TABLE IF NOT EXISTS muted_players (\n"
                + "    player_uuid TEXT PRIMARY KEY,\n"
                + "    muted_until INTEGER NOT NULL,\n"
                + "    reason TEXT,\n"
                + "    actor TEXT\n"
                + ")\n");

            statement.executeUpdate("CREATE TABLE IF NOT EXISTS bug_reports (\n"
                + "    id INTEGER PRIMARY KEY AUTOINCREMENT,\n"
                + "    player_uuid TEXT NOT NULL,\n"
                + "    player_name TEXT NOT NULL,\n"
                + "    message TEXT NOT NULL,\n"
                + "    location TEXT NOT NULL,\n"
                + "    status TEXT NOT NULL DEFAULT 'Open',\n"
                + "    created_at INTEGER NOT NULL\n"
                + ")\n");

            // This runs after the CREATE statements, so bug_reports exists when its columns are
            // inspected. A table just created here already has every column, so only a bug_reports
            // table that lacks some columns is altered.
            ensureBugReportColumns(connection);
        } catch (SQLException exception) {
            throw new RuntimeException("Unable to initialize SQLite schema.", exception);
        }
    }

    private void ensureBugReportColumns(Connection connection) throws SQLException {
        Set<String> columns = new HashSet<>();

        try (Statement statement = connection.createStatement();
             ResultSet resultSet = statement.executeQuery("PRAGMA table_info(bug_reports)")) {
            while (resultSet.next()) {
                columns.add(resultSet.getString("name").toLowerCase());
            }
        }

        // SQLite only allows adding a NOT NULL column when it has a non-null default, and that
        // default also fills existing rows, here with an empty string.
        if (!columns.contains("player_name")) {
            try (Statement statement = connection.createStatement()) {
                statement.executeUpdate("ALTER TABLE bug_reports ADD COLUMN player_name TEXT NOT NULL DEFAULT ''");
            }
        }

        if (!columns.contains("message")) {
            try (Statement statement = connection.createStatement()) {
                statement.executeUpdate("ALTER TABLE bug_reports ADD COLUMN message TEXT NOT NULL DEFAULT ''");
            }
        }

        if (!columns.contains("location")) {
            try (Statement statement = connection.createStatement()) {
                statement.executeUpdate("ALTER TABLE bug_reports ADD COLUMN location TEXT NOT NULL DEFAULT ''");
            }
        }

        // Existing reports get the status Open, which matches the default in the CREATE statement.
        if (!columns.contains("status")) {
            try (Statement statement = connection.createStatement()) {
                statement.executeUpdate("ALTER TABLE bug_reports ADD COLUMN status TEXT NOT NULL DEFAULT 'Open'");
            }
        }
    }
}
