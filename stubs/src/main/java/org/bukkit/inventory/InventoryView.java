// Stand-in for the Bukkit API type org.bukkit.inventory.InventoryView (not Bukkit itself).
package org.bukkit.inventory;

import net.kyori.adventure.text.Component;

import org.bukkit.entity.HumanEntity;

public class InventoryView {
    private final Inventory top;
    private final HumanEntity player;

    public InventoryView(Inventory top, HumanEntity player) {
        this.top = top;
        this.player = player;
    }

    public Inventory getTopInventory() { return top; }

    public PlayerInventory getBottomInventory() { return player.getInventory(); }

    public HumanEntity getPlayer() { return player; }

    public Component title() { return top.title(); }

    public int countSlots() { return top.getSize() + 36; }

    // Raw slots: the top inventory first, then the player's main slots 9..35, then the hotbar 0..8, as in Bukkit.
    public Inventory getInventory(int rawSlot) {
        // Any out-of-range slot gives null here; Bukkit gives null only for -999 and -1 and throws
        // for other out-of-range slots.
        return rawSlot < 0 || rawSlot >= countSlots() ? null : rawSlot < top.getSize() ? top : getBottomInventory();
    }

    public int convertSlot(int rawSlot) {
        int r = rawSlot - top.getSize();
        return r < 0 ? rawSlot : r < 27 ? r + 9 : r - 27;
    }

    public ItemStack getItem(int rawSlot) {
        Inventory inv = getInventory(rawSlot);
        return inv == null ? null : inv.getItem(convertSlot(rawSlot));
    }

    public void setItem(int rawSlot, ItemStack item) {
        Inventory inv = getInventory(rawSlot);
        if (inv != null) {
            inv.setItem(convertSlot(rawSlot), item);
        }
    }
}
