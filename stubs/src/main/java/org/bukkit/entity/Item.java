// Stand-in for the Bukkit API type org.bukkit.entity.Item (not Bukkit itself).
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.inventory.ItemStack;

public class Item extends Entity {
    private final ItemStack stack;

    public Item(Location location, ItemStack stack) {
        super(EntityType.ITEM, UUID.randomUUID(), "Item", location);
        this.stack = stack;
    }

    public ItemStack getItemStack() { return stack; }
}
