// Stand-in for the Bukkit API type org.bukkit.inventory.PlayerInventory (not Bukkit itself).
package org.bukkit.inventory;

import net.kyori.adventure.text.Component;

import org.bukkit.Material;
import org.bukkit.entity.HumanEntity;

public class PlayerInventory extends Inventory {
    private int held;

    /**
     * 36 slots here; Bukkit's adds armour and off-hand slots, 41 in all.
     */
    public PlayerInventory(HumanEntity owner) { super(owner, 36, Component.text("Inventory")); }

    @Override
    public HumanEntity getHolder() { return (HumanEntity) super.getHolder(); }

    public ItemStack getItemInMainHand() {
        ItemStack item = getItem(held);
        return item == null ? new ItemStack(Material.AIR, 0) : item;
    }

    public void setItemInMainHand(ItemStack item) { setItem(held, item); }

    public int getHeldItemSlot() { return held; }
}
