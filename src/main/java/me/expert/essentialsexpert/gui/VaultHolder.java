package me.expert.essentialsexpert.gui;

import java.util.UUID;

import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;

/**
 * Marks an inventory as a player vault so listeners can find its owner and vault number.
 */
public class VaultHolder implements InventoryHolder {

    private final UUID owner;
    private final int vaultNumber;
    private Inventory inventory;

    public VaultHolder(UUID owner, int vaultNumber) {
        this.owner = owner;
        this.vaultNumber = vaultNumber;
    }

    public UUID getOwner() {
        return owner;
    }

    public int getVaultNumber() {
        return vaultNumber;
    }

    public void setInventory(Inventory inventory) {
        this.inventory = inventory;
    }

    @Override
    public Inventory getInventory() {
        return inventory;
    }
}
