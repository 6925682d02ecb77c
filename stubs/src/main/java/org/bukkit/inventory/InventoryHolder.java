// Stand-in for the Bukkit API type org.bukkit.inventory.InventoryHolder (not Bukkit itself).
package org.bukkit.inventory;

public interface InventoryHolder {
    Inventory getInventory();
}
