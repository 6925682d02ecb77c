/*
 * Plain holder for one auction listing: its id, seller UUID, item, price, and creation and expiry
 * instants. All are set once in the constructor and only read afterwards through the getters.
 */
package me.expert.essentialsexpert.model;

import java.util.UUID;

import org.bukkit.inventory.ItemStack;

/**
 * One auction house listing; times are epoch milliseconds.
 */
public class AuctionListing {

    private final String id;
    private final UUID seller;
    private final ItemStack item;
    private final double price;
    private final long createdAt;
    /**
     * This class only stores the instant and never compares it with the clock.
     */
    private final long expiresAt;

    public AuctionListing(String id, UUID seller, ItemStack item, double price, long createdAt, long expiresAt) {
        this.id = id;
        this.seller = seller;
        this.item = item;
        this.price = price;
        this.createdAt = createdAt;
        this.expiresAt = expiresAt;
    }

    public String getId() {
        return id;
    }

    public UUID getSeller() {
        return seller;
    }

    public ItemStack getItem() {
        return item;
    }

    public double getPrice() {
        return price;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public long getExpiresAt() {
        return expiresAt;
    }
}
