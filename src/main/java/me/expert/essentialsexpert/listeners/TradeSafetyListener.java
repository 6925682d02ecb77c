package me.expert.essentialsexpert.listeners;

import me.expert.essentialsexpert.manager.TradeManager;

import org.bukkit.Location;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerMoveEvent;

/**
 * Passes movement, interaction and commands to the trade manager, which aborts a running trade
 * when its config says so.
 */
public class TradeSafetyListener implements Listener {

    private final TradeManager tradeManager;

    public TradeSafetyListener(TradeManager tradeManager) {
        this.tradeManager = tradeManager;
    }

    @EventHandler
    public void onMove(PlayerMoveEvent event) {
        Location from = event.getFrom();
        Location to = event.getTo();
        // Turning the head or moving within the same block does not count.
        if (from.getBlockX() == to.getBlockX() && from.getBlockY() == to.getBlockY() && from.getBlockZ() == to.getBlockZ()) {
            return;
        }
        this.tradeManager.handleMoveAbort(event.getPlayer());
    }

    @EventHandler
    public void onInteract(PlayerInteractEvent event) {
        this.tradeManager.handleInteractAbort(event.getPlayer());
    }

    @EventHandler
    public void onCommand(PlayerCommandPreprocessEvent event) {
        this.tradeManager.handleCommandAbort(event.getPlayer());
    }
}
