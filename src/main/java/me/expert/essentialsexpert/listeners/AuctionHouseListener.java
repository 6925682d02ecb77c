/*
 * Turns clicks in inventories held by an AuctionHouseHolder into AuctionHouseManager calls. Fixed
 * slots page through results, refresh, switch views or start chat prompts. Other top slots are
 * looked up in the holder's slot table to find a listing, which is bought or, in the my-listings
 * view, cancelled. After a purchase or cancel the same page is reopened so the view is redrawn.
 */
package me.expert.essentialsexpert.listeners;

import me.expert.essentialsexpert.gui.AuctionHouseHolder;
import me.expert.essentialsexpert.manager.AuctionHouseManager;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryDragEvent;

/**
 * Handles clicks and drags in auction house inventories; the top inventory is read-only and fixed
 * slots act as navigation buttons.
 */
public class AuctionHouseListener implements Listener {

    private final AuctionHouseManager auctionHouseManager;

    public AuctionHouseListener(AuctionHouseManager auctionHouseManager) {
        this.auctionHouseManager = auctionHouseManager;
    }

    @EventHandler
    public void onAuctionDrag(InventoryDragEvent event) {
        // A drag that touches any top slot would drop items into the read-only view.
        if (event.getView().getTopInventory().getHolder() instanceof AuctionHouseHolder) {
            int topSize = event.getView().getTopInventory().getSize();
            if (event.getRawSlots().stream().anyMatch(slot -> slot < topSize)) {
                event.setCancelled(true);
            }
        }
    }

    @EventHandler
    public void onAuctionClick(InventoryClickEvent event) {
        if (!(event.getView().getTopInventory().getHolder() instanceof AuctionHouseHolder holder)) {
            return;
        }
        // Clicks by non-player entities are cancelled outright, since no manager call can be made
        // for them.
        if (!(event.getWhoClicked() instanceof Player player)) {
            event.setCancelled(true);
            return;
        }

        int rawSlot = event.getRawSlot();
        int topSize = event.getView().getTopInventory().getSize();

        // Raw slots at or beyond the top size lie in the player's own inventory. Ordinary clicks
        // there stay allowed, but shift-clicks are cancelled because they would move items into
        // the auction view.
        if (rawSlot >= topSize) {
            if (event.isShiftClick()) {
                event.setCancelled(true);
            }
            return;
        }

        // Every click in the top inventory is cancelled before dispatch, so no item can be taken
        // out even from a slot with no action.
        event.setCancelled(true);

        if (rawSlot == 45) {
            if (holder.isMyListingsView()) {
                // The holder page minus one is passed with no lower bound applied here, so on page
                // 0 this requests page -1.
                auctionHouseManager.openMyListings(player, holder.getPage() - 1);
            } else {
                auctionHouseManager.openAuction(player, holder.getPage() - 1);
            }
            return;
        }
        if (rawSlot == 53) {
            if (holder.isMyListingsView()) {
                auctionHouseManager.openMyListings(player, holder.getPage() + 1);
            } else {
                auctionHouseManager.openAuction(player, holder.getPage() + 1);
            }
            return;
        }
        // Slot 44 depends on the view: from my listings it returns to the first auction page, and
        // from the main view it starts a search prompt.
        if (rawSlot == 44) {
            if (holder.isMyListingsView()) {
                auctionHouseManager.openAuction(player, 0);
            } else {
                auctionHouseManager.beginSearchPrompt(player);
            }
            return;
        }
        if (rawSlot == 49) {
            if (holder.isMyListingsView()) {
                auctionHouseManager.openMyListings(player, holder.getPage());
            } else {
                auctionHouseManager.openAuction(player, holder.getPage());
            }
            return;
        }
        if (rawSlot == 48) {
            if (!holder.isMyListingsView()) {
                auctionHouseManager.beginListingPrompt(player);
            }
            return;
        }
        if (rawSlot == 50) {
            auctionHouseManager.openMyListings(player, 0);
            return;
        }

        // Any other slot acts only if the holder recorded a listing id for it when the page was
        // built.
        String listingId = holder.getListingBySlot().get(rawSlot);
        if (listingId == null) {
            return;
        }

        if (holder.isMyListingsView()) {
            auctionHouseManager.cancelOwnListing(player, listingId);
            auctionHouseManager.openMyListings(player, holder.getPage());
        } else {
            auctionHouseManager.purchaseListing(player, listingId);
            auctionHouseManager.openAuction(player, holder.getPage());
        }
    }
}
