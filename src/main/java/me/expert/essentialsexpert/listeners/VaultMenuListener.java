/*
 * Protects and saves vault inventories, which it recognises by a VaultHolder on the top inventory
 * of the view. Clicks by anyone other than the vault's owner are cancelled, and so are clicks by
 * non-player entities. On close, the inventory is saved through VaultStorage under the holder's
 * owner and vault number, whoever closed it.
 */
package me.expert.essentialsexpert.listeners;

import me.expert.essentialsexpert.gui.VaultHolder;
import me.expert.essentialsexpert.storage.VaultStorage;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;

public class VaultMenuListener implements Listener {

    private final VaultStorage vaultStorage;

    public VaultMenuListener(VaultStorage vaultStorage) {
        this.vaultStorage = vaultStorage;
    }

    @EventHandler
    public void onVaultClick(InventoryClickEvent event) {
        if (!(event.getView().getTopInventory().getHolder() instanceof VaultHolder holder)) {
            return;
        }
        if (!(event.getWhoClicked() instanceof Player player)) {
            event.setCancelled(true);
            return;
        }
        // The holder check covers the whole view, so a non-owner can look at the vault, but any
        // click is cancelled, whether it lands in the vault or in the player's own inventory.
        if (!player.getUniqueId().equals(holder.getOwner())) {
            event.setCancelled(true);
        }
    }

    @EventHandler
    public void onVaultClose(InventoryCloseEvent event) {
        if (!(event.getView().getTopInventory().getHolder() instanceof VaultHolder holder)) {
            return;
        }
        this.vaultStorage.saveVault(holder.getOwner(), holder.getVaultNumber(), event.getInventory());
    }
}
