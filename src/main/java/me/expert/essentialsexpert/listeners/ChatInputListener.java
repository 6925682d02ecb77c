/*
 * Captures a chat line as an answer when the player has a pending auction listing, auction search
 * or trade money prompt, keeping it out of public chat. The pending checks run on the chat thread.
 * The answer is handed to the managers on the main thread in a fixed order.
 */
package me.expert.essentialsexpert.listeners;

import me.expert.essentialsexpert.EssentialsExpert;
import me.expert.essentialsexpert.manager.AuctionHouseManager;
import me.expert.essentialsexpert.manager.TradeManager;

import org.bukkit.Bukkit;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;

public class ChatInputListener implements Listener {

    private final EssentialsExpert plugin;
    private final AuctionHouseManager auctionHouseManager;
    private final TradeManager tradeManager;

    public ChatInputListener(EssentialsExpert plugin, AuctionHouseManager auctionHouseManager, TradeManager tradeManager) {
        this.plugin = plugin;
        this.auctionHouseManager = auctionHouseManager;
        this.tradeManager = tradeManager;
    }

    /**
     * There is no ignoreCancelled, so a pending prompt still receives the line when another
     * listener has already cancelled the chat.
     */
    @EventHandler
    public void onChat(AsyncPlayerChatEvent event) {
        boolean hasPendingAuctionInput = auctionHouseManager.hasPendingListingInput(event.getPlayer().getUniqueId());
        boolean hasPendingSearchInput = auctionHouseManager.hasPendingSearchInput(event.getPlayer().getUniqueId());
        boolean hasPendingTradeInput = tradeManager.hasPendingMoneyInput(event.getPlayer().getUniqueId());
        if (!hasPendingAuctionInput && !hasPendingSearchInput && !hasPendingTradeInput) {
            return;
        }
        event.setCancelled(true);
        String message = event.getMessage();
        // The message is copied first. On the main thread the listing handler gets first claim,
        // then search, and the trade money handler runs only when neither reports the line
        // handled.
        Bukkit.getScheduler().runTask(plugin, () -> {
            boolean handledAuction = auctionHouseManager.handleChatInput(event.getPlayer(), message);
            if (handledAuction) {
                return;
            }
            boolean handledSearch = auctionHouseManager.handleSearchChatInput(event.getPlayer(), message);
            if (!handledSearch) {
                tradeManager.handleMoneyChatInput(event.getPlayer(), message);
            }
        });
    }
}
