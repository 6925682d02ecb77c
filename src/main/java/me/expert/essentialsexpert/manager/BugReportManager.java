/*
 * Writes, counts and reads back bug reports. Each method opens its own SQLite connection and
 * closes it with try-with-resources, so no connection is held between calls. createReport turns
 * the location into text and returns the generated row id, and getReportLocation parses that text
 * back into a Location.
 */
package me.expert.essentialsexpert.manager;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.UUID;

import me.expert.essentialsexpert.storage.SqliteDatabase;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Keeps bug reports in the bug_reports table; the location is stored as "world,x,y,z,yaw,pitch".
 * SQL failures are logged and answered with 0, -1 or null.
 */
public class BugReportManager {

    private final JavaPlugin plugin;
    /**
     * A SqliteDatabase of its own, made at construction and used to open a new connection on every
     * call.
     */
    private final SqliteDatabase database;

    public BugReportManager(JavaPlugin plugin) {
        this.plugin = plugin;
        this.database = new SqliteDatabase(plugin);
    }

    public int countReports(UUID playerId) {
        try (Connection connection = database.openConnection();
             PreparedStatement statement = connection.prepareStatement("SELECT COUNT(*) FROM bug_reports WHERE player_uuid = ?")) {
            // Players are matched by the string form of their UUID, the same form createReport
            // writes.
            statement.setString(1, playerId.toString());
            try (ResultSet resultSet = statement.executeQuery()) {
                // COUNT(*) returns a row even with no matches, giving 0; the ternary covers an
                // empty result set as well.
                return resultSet.next() ? resultSet.getInt(1) : 0;
            }
        } catch (SQLException exception) {
            plugin.getLogger().warning("Unable to count bug reports: " + exception.getMessage());
            return 0;
        }
    }

    /**
     * Returns the new report id, or -1 when it could not be stored.
     */
    public int createReport(UUID playerId, String playerName, String message, Location location) {
        String sql = "INSERT INTO bug_reports(player_uuid, player_name, message, location, created_at) VALUES(?, ?, ?, ?, ?)";
        // Built before the connection opens, with fields joined in a fixed order. E.g. world
        // "world" at 10.5, 64.0, -3.0 with yaw 90.0 and pitch 0.0 gives
        // "world,10.5,64.0,-3.0,90.0,0.0".
        String locationText = location.getWorld().getName() + "," + location.getX() + "," + location.getY() + ","
                + location.getZ() + "," + location.getYaw() + "," + location.getPitch();
        try (Connection connection = database.openConnection();
             PreparedStatement statement = connection.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS)) {
            statement.setString(1, playerId.toString());
            statement.setString(2, playerName);
            statement.setString(3, message);
            statement.setString(4, locationText);
            // created_at holds the time of storing in epoch milliseconds.
            statement.setLong(5, System.currentTimeMillis());
            statement.executeUpdate();
            try (ResultSet keys = statement.getGeneratedKeys()) {
                // RETURN_GENERATED_KEYS above is what makes the new row id readable here; without
                // a key row the result is -1.
                return keys.next() ? keys.getInt(1) : -1;
            }
        } catch (SQLException exception) {
            plugin.getLogger().warning("Unable to store bug report: " + exception.getMessage());
            return -1;
        }
    }

    /**
     * Null for an unknown id or an unreadable location; the world is null when it is not loaded.
     */
    public Location getReportLocation(int reportId) {
        try (Connection connection = database.openConnection();
             PreparedStatement statement = connection.prepareStatement("SELECT location FROM bug_reports WHERE id = ?")) {
            statement.setInt(1, reportId);
            try (ResultSet resultSet = statement.executeQuery()) {
                if (!resultSet.next()) {
                    return null;
                }
                // Rows added before the location column existed hold an empty string.
                String[] parts = resultSet.getString("location").split(",");
                // An empty string splits into a single part, so old rows fail this check and give
                // null instead of an index error.
                if (parts.length != 6) {
                    return null;
                }
                // Parts are read in the order createReport writes them: world, x, y, z, then yaw
                // and pitch as floats.
                return new Location(Bukkit.getWorld(parts[0]), Double.parseDouble(parts[1]), Double.parseDouble(parts[2]),
                        Double.parseDouble(parts[3]), Float.parseFloat(parts[4]), Float.parseFloat(parts[5]));
            }
        } catch (SQLException exception) {
            plugin.getLogger().warning("Unable to read bug report: " + exception.getMessage());
            return null;
        }
    }
}
