// Stand-in for the Bukkit API type org.bukkit.entity.HumanEntity (not Bukkit itself).
package org.bukkit.entity;

import java.util.UUID;

import net.kyori.adventure.text.Component;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

public class HumanEntity extends Entity implements InventoryHolder {
    private final PlayerInventory inventory = new PlayerInventory(this);
    private final Inventory enderChest;
    private final InventoryView ownView;
    private InventoryView view;
    private ItemStack cursor;

    public HumanEntity(EntityType type, UUID uuid, String name, Location location) {
        super(type, uuid, name, location);
        enderChest = new Inventory(this, 27, Component.text("Ender Chest"));
        ownView = new InventoryView(new Inventory(this, 5, Component.text("Crafting")), this);
        view = ownView;
    }

    @Override
    public PlayerInventory getInventory() { return inventory; }

    public Inventory getEnderChest() { return enderChest; }

    public InventoryView getOpenInventory() { return view; }

    // True while a view other than the player's own inventory is open.
    public boolean hasOpenView() { return view != ownView; }

    public ItemStack getItemOnCursor() { return cursor == null ? new ItemStack(org.bukkit.Material.AIR, 0) : cursor; }

    public void setItemOnCursor(ItemStack item) { cursor = item == null || item.getType().isAir() || item.getAmount() <= 0 ? null : item; }

    /**
     * No InventoryOpenEvent is fired in this stub, so nothing can cancel the open, unlike Bukkit,
     * where cancelling that event keeps the view from opening.
     */
    public InventoryView openInventory(Inventory inv) {
        closeInventory();
        view = new InventoryView(inv, this);
        inv.viewers().add(this);
        return view;
    }

    public void closeInventory() {
        if (view != ownView) {
            Bukkit.getPluginManager().callEvent(new InventoryCloseEvent(view));
            view.getTopInventory().viewers().remove(this);
            view = ownView;
        }
        // As in Bukkit, what was on the cursor goes back to the inventory, or is dropped.
        if (cursor != null) {
            ItemStack item = cursor;
            cursor = null;
            inventory.addItem(item).values().forEach(rest -> getWorld().dropItemNaturally(getLocation(), rest));
        }
    }
}
