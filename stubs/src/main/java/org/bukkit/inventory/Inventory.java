// Stand-in for the Bukkit API type org.bukkit.inventory.Inventory (not Bukkit itself).
package org.bukkit.inventory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.kyori.adventure.text.Component;

import org.bukkit.entity.HumanEntity;

/**
 * A concrete array-backed class here, whereas Bukkit's Inventory is an interface.
 */
public class Inventory {
    protected final ItemStack[] items;
    private final InventoryHolder holder;
    private final Component title;
    private final List<HumanEntity> viewers = new ArrayList<>();

    public Inventory(InventoryHolder holder, int size, Component title) {
        this.holder = holder;
        this.items = new ItemStack[size];
        this.title = title;
    }

    public int getSize() { return items.length; }

    public InventoryHolder getHolder() { return holder; }

    public Component title() { return title; }

    public List<HumanEntity> viewers() { return viewers; }

    public ItemStack getItem(int index) { return items[index]; }

    public void setItem(int index, ItemStack item) { items[index] = item == null || item.getType().isAir() || item.getAmount() <= 0 ? null : item.clone(); }

    public int firstEmpty() {
        for (int i = 0; i < items.length; i++) {
            if (items[i] == null) {
                return i;
            }
        }
        return -1;
    }

    private int firstPartial(ItemStack item) {
        for (int i = 0; i < items.length; i++) {
            if (items[i] != null && items[i].getAmount() < items[i].getMaxStackSize() && items[i].isSimilar(item)) {
                return i;
            }
        }
        return -1;
    }

    // Like Bukkit: fills similar stacks first, then empty slots; what does not fit comes back by argument index.
    public HashMap<Integer, ItemStack> addItem(ItemStack... toAdd) {
        HashMap<Integer, ItemStack> leftover = new HashMap<>();
        for (int i = 0; i < toAdd.length; i++) {
            ItemStack item = toAdd[i];
            while (true) {
                int partial = firstPartial(item);
                if (partial == -1) {
                    int free = firstEmpty();
                    if (free == -1) {
                        leftover.put(i, item);
                        break;
                    }
                    int max = item.getMaxStackSize();
                    if (item.getAmount() > max) {
                        ItemStack part = item.clone();
                        part.setAmount(max);
                        setItem(free, part);
                        item.setAmount(item.getAmount() - max);
                    } else {
                        setItem(free, item);
                        break;
                    }
                } else {
                    ItemStack stack = items[partial];
                    int sum = item.getAmount() + stack.getAmount();
                    if (sum <= stack.getMaxStackSize()) {
                        stack.setAmount(sum);
                        break;
                    }
                    stack.setAmount(stack.getMaxStackSize());
                    item.setAmount(sum - stack.getMaxStackSize());
                }
            }
        }
        return leftover;
    }

}
