// Stand-in for the Bukkit API type org.bukkit.event.inventory.InventoryDragEvent (not Bukkit itself).
package org.bukkit.event.inventory;

import java.util.Map;
import java.util.Set;

import org.bukkit.event.HandlerList;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

public class InventoryDragEvent extends InventoryInteractEvent {
    private static final HandlerList HANDLERS = new HandlerList();

    public static HandlerList getHandlerList() { return HANDLERS; }

    @Override
    public HandlerList getHandlers() { return HANDLERS; }

    private final ItemStack newCursor;
    private final Map<Integer, ItemStack> addedItems;

    /**
     * The oldCursor and right arguments are ignored in this stub, unlike Bukkit, which keeps them
     * for getOldCursor and getType.
     */
    public InventoryDragEvent(InventoryView what, ItemStack newCursor, ItemStack oldCursor, boolean right, Map<Integer, ItemStack> slots) {
        super(what);
        this.newCursor = newCursor;
        this.addedItems = slots;
    }

    public Set<Integer> getRawSlots() { return addedItems.keySet(); }

    public ItemStack getCursor() { return newCursor; }
}
