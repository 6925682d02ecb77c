/*
 * Marks an inventory as an auction view and carries what the click listener needs: the page,
 * whether it is the my-listings view, the viewer, and a mutable map from top-inventory slot to
 * listing id that the code building the page fills in.
 */
package me.expert.essentialsexpert.gui;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;

public class AuctionHouseHolder implements InventoryHolder {

    private final int page;
    private final boolean myListingsView;
    private final UUID viewer;
    private final Map<Integer, String> listingBySlot = new HashMap<>();
    private Inventory inventory;

    /**
     * Main auction view with no viewer recorded.
     */
    public AuctionHouseHolder(int page) {
        this(page, false, null);
    }

    public AuctionHouseHolder(int page, boolean myListingsView, UUID viewer) {
        this.page = page;
        this.myListingsView = myListingsView;
        this.viewer = viewer;
    }

    public int getPage() {
        return page;
    }

    /**
     * Must be called once the inventory exists; until then getInventory returns null.
     */
    public void setInventory(Inventory inventory) {
        this.inventory = inventory;
    }

    public boolean isMyListingsView() {
        return myListingsView;
    }

    public UUID getViewer() {
        return viewer;
    }

    public Map<Integer, String> getListingBySlot() {
        return listingBySlot;
    }

    @Override
    public Inventory getInventory() {
        return inventory;
    }
}
