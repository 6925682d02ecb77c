/*
 * Starts a trade request when a player sneaks and right-clicks another player, passing both
 * players to TradeManager.requestTradeViaShift. The interact event fires separately for each hand,
 * so only the main-hand event is used and one click sends one request. The sender needs the trade
 * command permission, and every other kind of click is ignored.
 */
package me.expert.essentialsexpert.listeners;

import me.expert.essentialsexpert.manager.TradeManager;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.inventory.EquipmentSlot;

public class TradeInteractListener implements Listener {

    private final TradeManager tradeManager;
    private final boolean enabled;

    public TradeInteractListener(TradeManager tradeManager, boolean enabled) {
        this.tradeManager = tradeManager;
        this.enabled = enabled;
    }

    @EventHandler
    public void onRightClickPlayer(PlayerInteractEntityEvent event) {
        if (!this.enabled) {
            return;
        }
        if (!(event.getRightClicked() instanceof Player target)) {
            return;
        }
        if (event.getHand() != EquipmentSlot.HAND) {
            return;
        }

        Player sender = event.getPlayer();
        if (!sender.isSneaking()) {
            return;
        }
        if (!sender.hasPermission("essentialsexpert.command.trade")) {
            return;
        }
        this.tradeManager.requestTradeViaShift(sender, target);
    }
}
