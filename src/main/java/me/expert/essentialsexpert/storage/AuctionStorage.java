/*
 * Persists auction listings in the auction_listings SQLite table. Each save replaces the whole
 * table, and each load reads every row back. Items are stored as Base64 text of their byte
 * serialization, so encodeItem and decodeItem must stay symmetric. A row or listing whose item or
 * seller cannot be converted is skipped, and the rest of the load or save continues.
 */
package me.expert.essentialsexpert.storage;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collection;
import java.util.List;
import java.util.UUID;

import me.expert.essentialsexpert.model.AuctionListing;

import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;

public class AuctionStorage {

    /**
     * Each instance owns its own SqliteDatabase, and constructing that database already opens a
     * connection to create the schema.
     */
    private final SqliteDatabase database;

    public AuctionStorage(JavaPlugin plugin) {
        this.database = new SqliteDatabase(plugin);
    }

    /**
     * Reads every row into a new mutable list, and an empty table gives an empty list. A row is
     * dropped when its item data is blank or not valid Base64, or when its seller is not a UUID,
     * so the list can be shorter than the table.
     */
    public List<AuctionListing> loadListings() {
        List<AuctionListing> listings = new ArrayList<>();

        String sql = "SELECT id, seller_uuid, price, created_at, expires_at, item_data FROM auction_listings";

        try (Connection connection = database.openConnection();
             Statement statement = connection.createStatement();
             ResultSet resultSet = statement.executeQuery(sql)) {
            while (resultSet.next()) {
                String id = resultSet.getString("id");
                String sellerRaw = resultSet.getString("seller_uuid");
                double price = resultSet.getDouble("price");
                long createdAt = resultSet.getLong("created_at");
                long expiresAt = resultSet.getLong("expires_at");
                String itemRaw = resultSet.getString("item_data");

                ItemStack item = decodeItem(itemRaw);

                if (item == null) {
                    continue;
                }

                try {
                    UUID seller = UUID.fromString(sellerRaw);
                    listings.add(new AuctionListing(id, seller, item, price, createdAt, expiresAt));
                } catch (IllegalArgumentException ignored) {
                    // Skip malformed UUID
                }
            }
        } catch (SQLException exception) {
            // Any SQL failure aborts the whole load, and no partial list is returned.
            throw new RuntimeException("Unable to load auction listings from SQLite.", exception);
        }

        return listings;
    }

    /**
     * Replaces the table contents with the given listings. Autocommit is off, so the delete and
     * the inserts take effect together at commit. Listing ids must be unique within the
     * collection, because id is the primary key and a duplicate makes the batch fail.
     */
    public void saveListings(Collection<AuctionListing> listings) {
        String deleteSql = "DELETE FROM auction_listings";
        String insertSql = "INSERT INTO auction_listings(id, seller_uuid, price, created_at, expires_at, item_data)\n"
        + "VALUES (?, ?, ?, ?, ?, ?)\n";

        try (Connection connection = database.openConnection()) {
            connection.setAutoCommit(false);

            try (Statement deleteStatement = connection.createStatement()) {
                deleteStatement.executeUpdate(deleteSql);
            }

            try (PreparedStatement insertStatement = connection.prepareStatement(insertSql)) {
                for (AuctionListing listing : listings) {
                    String encoded = encodeItem(listing.getItem());

                    // A listing with a null or air item is not inserted, so after this save it no
                    // longer exists in storage.
                    if (encoded == null) {
                        continue;
                    }

                    insertStatement.setString(1, listing.getId());
                    insertStatement.setString(2, listing.getSeller().toString());
                    insertStatement.setDouble(3, listing.getPrice());
                    insertStatement.setLong(4, listing.getCreatedAt());
                    insertStatement.setLong(5, listing.getExpiresAt());
                    insertStatement.setString(6, encoded);
                    insertStatement.addBatch();
                }

                // All rows run in one batch execution, and an empty collection leaves the table
                // empty.
                insertStatement.executeBatch();
            }

            connection.commit();
        } catch (SQLException exception) {
            throw new RuntimeException("Unable to save auction listings to SQLite.", exception);
        }
    }

    /**
     * Returns null for null or air items, which saveListings treats as "do not store".
     */
    private String encodeItem(ItemStack item) {
        if (item == null || item.getType().isAir()) {
            return null;
        }

        return Base64.getEncoder().encodeToString(item.serializeAsBytes());
    }

    private ItemStack decodeItem(String data) {
        if (data == null || data.isBlank()) {
            return null;
        }

        // Invalid Base64 raises IllegalArgumentException and yields null, the same signal as blank
        // data, so loadListings skips that row.
        try {
            byte[] bytes = Base64.getDecoder().decode(data);
            return ItemStack.deserializeBytes(bytes);
        } catch (IllegalArgumentException exception) {
            return null;
        }
    }
}
