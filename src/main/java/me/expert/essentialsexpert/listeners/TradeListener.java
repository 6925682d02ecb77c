/*
 * Forwards inventory click, drag and close events to TradeManager. Clicks and drags are passed on
 * without any check of which inventory they belong to, so TradeManager receives them for all
 * inventories. On close, only players are handled, and the top inventory of their view is passed
 * along with the player.
 */
package me.expert.essentialsexpert.listeners;

import me.expert.essentialsexpert.manager.TradeManager;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryDragEvent;

public class TradeListener implements Listener {

    private final TradeManager tradeManager;

    public TradeListener(TradeManager tradeManager) {
        this.tradeManager = tradeManager;
    }

    @EventHandler
    public void onTradeClick(InventoryClickEvent event) {
        this.tradeManager.handleClick(event);
    }

    @EventHandler
    public void onTradeDrag(InventoryDragEvent event) {
        this.tradeManager.handleDrag(event);
    }

    @EventHandler
    public void onTradeClose(InventoryCloseEvent event) {
        if (!(event.getPlayer() instanceof Player player)) {
            return;
        }
        this.tradeManager.handleInventoryClose(player, event.getView().getTopInventory());
    }
}
