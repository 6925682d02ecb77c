/*
 * Stores, checks and removes mutes, opening a fresh SQLite connection for each call. Unlike a
 * lookup that merely returns false, any SQL failure is rethrown as a RuntimeException, so callers
 * see storage errors. unmute reuses isMuted before deleting, which is how it can report whether a
 * mute still counted.
 */
package me.expert.essentialsexpert.manager;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.UUID;

import me.expert.essentialsexpert.storage.SqliteDatabase;

import org.bukkit.plugin.java.JavaPlugin;

/**
 * Keeps mutes in the muted_players table; muted_until is epoch milliseconds, or -1 for no end.
 */
public class PunishmentManager {

    /**
     * Made at construction and used to open a new connection on every call.
     */
    private final SqliteDatabase database;

    public PunishmentManager(JavaPlugin plugin) {
        this.database = new SqliteDatabase(plugin);
    }

    public void mute(UUID playerId, long until, String reason, String actor) {
        // INSERT OR REPLACE lets a new mute take the place of a conflicting row instead of failing
        // with a constraint error.
        String sql = "INSERT OR REPLACE INTO muted_players(player_uuid, muted_until, reason, actor) VALUES(?, ?, ?, ?)";
        try (Connection connection = database.openConnection();
             PreparedStatement statement = connection.prepareStatement(sql)) {
            statement.setString(1, playerId.toString());
            statement.setLong(2, until);
            statement.setString(3, reason);
            statement.setString(4, actor);
            statement.executeUpdate();
        } catch (SQLException exception) {
            throw new RuntimeException("Unable to save mute to SQLite.", exception);
        }
    }

    /**
     * A mute whose end time has passed no longer counts.
     */
    public boolean isMuted(UUID playerId) {
        String sql = "SELECT muted_until FROM muted_players WHERE player_uuid = ?";
        try (Connection connection = database.openConnection();
             PreparedStatement statement = connection.prepareStatement(sql)) {
            statement.setString(1, playerId.toString());
            try (ResultSet resultSet = statement.executeQuery()) {
                if (!resultSet.next()) {
                    return false;
                }
                long until = resultSet.getLong("muted_until");
                // -1 never expires, and any other value counts only while it is still in the
                // future. E.g. until = now + 60000 gives true; until = now - 1000 gives false,
                // although the row stays stored.
                return until == -1L || until > System.currentTimeMillis();
            }
        } catch (SQLException exception) {
            throw new RuntimeException("Unable to read mute from SQLite.", exception);
        }
    }

    /**
     * Deletes any stored mute; returns true only when a mute that still counted was removed.
     */
    public boolean unmute(UUID playerId) {
        // Checked before the delete, because afterwards isMuted would always be false and the
        // result could not tell a real unmute apart.
        boolean muted = isMuted(playerId);
        try (Connection connection = database.openConnection();
             PreparedStatement statement = connection.prepareStatement("DELETE FROM muted_players WHERE player_uuid = ?")) {
            statement.setString(1, playerId.toString());
            // Deletes the row whether or not it had expired, so expired rows are cleared here too.
            statement.executeUpdate();
        } catch (SQLException exception) {
            throw new RuntimeException("Unable to remove mute from SQLite.", exception);
        }
        return muted;
    }
}
