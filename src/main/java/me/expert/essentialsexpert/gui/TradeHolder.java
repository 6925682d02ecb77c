/*
 * Created before its inventory: the holder is built with its TradeSession, the inventory is made
 * for it, and setInventory then links the two. Until that call getInventory returns null, so the
 * link has to be set before the window is opened or checked.
 */
package me.expert.essentialsexpert.gui;

import me.expert.essentialsexpert.model.TradeSession;

import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;

/**
 * Marks an inventory as a trade window and links it to its session.
 */
public class TradeHolder implements InventoryHolder {

    private final TradeSession session;
    /**
     * Not final because the inventory can only exist after this holder is passed to its creation.
     */
    private Inventory inventory;

    public TradeHolder(TradeSession session) {
        this.session = session;
    }

    public TradeSession getSession() {
        return session;
    }

    public void setInventory(Inventory inventory) {
        this.inventory = inventory;
    }

    @Override
    public Inventory getInventory() {
        return inventory;
    }
}
