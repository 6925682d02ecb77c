// Stand-in for the Bukkit API type org.bukkit.event.inventory.InventoryClickEvent (not Bukkit itself).
package org.bukkit.event.inventory;

import org.bukkit.event.HandlerList;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

public class InventoryClickEvent extends InventoryInteractEvent {
    private static final HandlerList HANDLERS = new HandlerList();

    public static HandlerList getHandlerList() { return HANDLERS; }

    @Override
    public HandlerList getHandlers() { return HANDLERS; }

    private final int rawSlot;
    private final ClickType click;

    public InventoryClickEvent(InventoryView view, int rawSlot, ClickType click) {
        super(view);
        this.rawSlot = rawSlot;
        this.click = click;
    }

    public int getRawSlot() { return rawSlot; }

    public int getSlot() { return getView().convertSlot(rawSlot); }

    public Inventory getClickedInventory() { return getView().getInventory(rawSlot); }

    public ItemStack getCurrentItem() { return getView().getItem(rawSlot); }

    public ItemStack getCursor() { return getView().getCursor(); }

    public ClickType getClick() { return click; }

    public boolean isShiftClick() { return click.isShiftClick(); }
}
