/*
 * Runs a buy-it-now auction house. Listings are loaded from storage at construction and kept in a
 * map keyed by a random id, and each add or removal writes the whole collection back. Players
 * browse a paged 54-slot chest menu built from a filtered, newest-first list. The holder records
 * which slot shows which listing id, so a click can be resolved for purchaseListing or
 * cancelOwnListing. Listing and searching take two steps: beginListingPrompt or beginSearchPrompt
 * records per-player state, and the player's next chat line is consumed by handleChatInput or
 * handleSearchChatInput. Money moves through TransactionEconomy, and a tax is cut from the
 * seller's payout.
 */
package me.expert.essentialsexpert.manager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import me.expert.essentialsexpert.EssentialsExpert;
import me.expert.essentialsexpert.economy.TransactionEconomy;
import me.expert.essentialsexpert.gui.AuctionHouseHolder;
import me.expert.essentialsexpert.model.AuctionListing;
import me.expert.essentialsexpert.storage.AuctionStorage;
import me.expert.essentialsexpert.util.MessageUtil;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class AuctionHouseManager {
    /**
     * One page fills the top five rows of a 54-slot chest but for slot 44 (slots 0..43); slot 44
     * and the bottom row hold the controls.
     */
    private static final int LISTINGS_PER_PAGE = 44;
    // Marker stored in searchQuery while a player is expected to type a search term.
    private static final String SEARCH_PENDING = "__pending_search__";

    private final EssentialsExpert plugin;
    private final AuctionStorage storage;
    private final TransactionEconomy transactionEconomy;
    private final MessageUtil messageUtil;

    /**
     * This is the fraction of the sale price withheld from the seller's payout. With the default
     * of 0.01, a sale at 100 pays the seller 99.
     */
    private final double taxRate;
    /**
     * This is always at least one hour, because the constructor clamps the configured hours. For
     * example, expiry-hours 0 becomes 3,600,000 ms.
     */
    private final long listingDurationMillis;
    private final String menuName;
    private final boolean binAuctionsEnabled;
    private final double minBin;
    /**
     * A negative value, which is the default of -1, means there is no upper price limit.
     * handleChatInput only enforces this when it is zero or more.
     */
    private final double maxBin;
    /**
     * Every add or removal is followed by save(), which writes all values from this map. Expired
     * listings stay here until their seller reclaims them.
     */
    private final Map<String, AuctionListing> listingsById = new HashMap<>();
    /**
     * This holds items already taken out of a player's hand while a price is awaited. An entry
     * being present is what marks a listing prompt as open.
     */
    private final Map<UUID, ItemStack> pendingListingItems = new ConcurrentHashMap<>();
    /**
     * This holds a lowercase filter term per player, or SEARCH_PENDING while a term is being
     * typed. Having no entry means no filter.
     */
    private final Map<UUID, String> searchQuery = new ConcurrentHashMap<>();

    public AuctionHouseManager(EssentialsExpert plugin,
                               AuctionStorage storage,
                               TransactionEconomy transactionEconomy,
                               MessageUtil messageUtil,
                               FileConfiguration auctionConfig) {
        this.plugin = plugin;
        this.storage = storage;
        this.transactionEconomy = transactionEconomy;
        this.messageUtil = messageUtil;
        this.taxRate = auctionConfig.getDouble("auctionhouse.tax", 0.01D);
        long expiryHours = auctionConfig.getLong("auctionhouse.expiry-hours", 48L);
        this.listingDurationMillis = Duration.ofHours(Math.max(1L, expiryHours)).toMillis();
        this.menuName = auctionConfig.getString("auctionhouse.display-name", "Auction House");
        this.binAuctionsEnabled = auctionConfig.getBoolean("auctionhouse.bin-auctions", true);
        this.minBin = Math.max(0.0D, auctionConfig.getDouble("auctionhouse.min-bin", 1.0D));
        this.maxBin = auctionConfig.getDouble("auctionhouse.max-bin", -1.0D);

        // Listings are keyed by their stored id, so if two loaded listings share an id, the later
        // one replaces the earlier.
        for (AuctionListing listing : storage.loadListings()) {
            listingsById.put(listing.getId(), listing);
        }
    }

    public void openAuction(Player player, int requestedPage) {
        openMenu(player, requestedPage, false);
    }

    public void openMyListings(Player player, int requestedPage) {
        openMenu(player, requestedPage, true);
    }

    private void openMenu(Player player, int requestedPage, boolean myListingsView) {
        if (player == null || player.getUniqueId() == null) {
            return;
        }

        List<AuctionListing> sorted = getSortedListings(player.getUniqueId(), myListingsView);
        // Zero listings still gives page 0, because (0 - 1) / 44 truncates to 0. With 45 listings
        // maxPage is 1.
        int maxPage = Math.max(0, (sorted.size() - 1) / LISTINGS_PER_PAGE);
        int page = Math.max(0, Math.min(requestedPage, maxPage));
        // The holder carries the page, the view mode and the viewer. Its slot-to-id map is filled
        // below, only for slots that actually show a listing.
        AuctionHouseHolder holder = new AuctionHouseHolder(page, myListingsView, player.getUniqueId());

        String menuTitle = myListingsView
            ? "<gradient:#FFD700:#FFFF00><b>" + menuName + "</b></gradient> <dark_gray>> <yellow>My Listings <gray>(" + (page + 1) + "/" + (maxPage + 1) + ")"
            : "<gradient:#FFD700:#FFFF00><b>" + menuName + "</b></gradient> <dark_gray>> <yellow>Auctions <gray>(" + (page + 1) + "/" + (maxPage + 1) + ")";
        Inventory inventory = Bukkit.createInventory(holder, 54, messageUtil.parse(menuTitle));
        holder.setInventory(inventory);

        // For example, page 1 starts at sorted index 44, and its last possible slot 43 maps to
        // index 87.
        int start = page * LISTINGS_PER_PAGE;
        for (int slot = 0; slot < LISTINGS_PER_PAGE; slot++) {
            int index = start + slot;
            if (index >= sorted.size()) {
                break;
            }
            AuctionListing listing = sorted.get(index);
            inventory.setItem(slot, toDisplayItem(listing, myListingsView));
            holder.getListingBySlot().put(slot, listing.getId());
        }

        // These arrows appear on every page, including the first and last. Out-of-range page
        // requests are handled by the clamping of page above.
        inventory.setItem(45, icon(Material.ARROW, ChatColor.YELLOW + "Previous Page"));
        inventory.setItem(53, icon(Material.ARROW, ChatColor.YELLOW + "Next Page"));
        inventory.setItem(49, icon(Material.SUNFLOWER, ChatColor.GOLD + "Refresh"));
        inventory.setItem(50, icon(Material.CHEST, ChatColor.GOLD + "My Listings", ChatColor.GRAY + "Manage and cancel your auctions"));

        if (!myListingsView) {
            inventory.setItem(44, icon(Material.OAK_SIGN, ChatColor.YELLOW + "Search", ChatColor.GRAY + "Click to filter auctions"));
            inventory.setItem(48, icon(Material.EMERALD, ChatColor.GREEN + "List Held Item", ChatColor.GRAY + "Click, then type a price in chat"));
        } else {
            inventory.setItem(44, icon(Material.BOOK, ChatColor.YELLOW + "Back to Auctions"));
            inventory.setItem(48, icon(Material.BARRIER, ChatColor.RED + "Cancel Listing", ChatColor.GRAY + "Click one of your listings above"));
        }

        // This fills slots 46, 47, 51 and 52 with blank panes. Slots 45 and 53 were already set
        // above.
        for (int slot = 46; slot <= 52; slot++) {
            if (slot == 48 || slot == 49 || slot == 50) {
                continue;
            }
            inventory.setItem(slot, icon(Material.GRAY_STAINED_GLASS_PANE, ChatColor.DARK_GRAY + " "));
        }

        player.openInventory(inventory);
    }

    /**
     * The held item is moved out of the hand at once and kept in pendingListingItems. It returns
     * to the player through 'cancel' or handleQuit, or it becomes a listing after a valid price.
     */
    public void beginListingPrompt(Player player) {
        if (player == null || player.getUniqueId() == null) {
            return;
        }
        if (!binAuctionsEnabled) {
            player.sendMessage(ChatColor.RED + "BIN auctions are disabled by configuration.");
            return;
        }

        UUID playerId = player.getUniqueId();
        // Only one prompt is allowed per player. A second put would replace the stored item, and
        // that item would be lost.
        if (pendingListingItems.containsKey(playerId)) {
            player.sendMessage(ChatColor.RED + "You already have a pending listing prompt. Type a price or 'cancel'.");
            return;
        }

        ItemStack hand = player.getInventory().getItemInMainHand();
        if (hand == null || hand.getType().isAir()) {
            player.sendMessage(ChatColor.RED + "Hold the item you want to list in your main hand.");
            return;
        }

        // The clone is what gets stored, taken before the hand is cleared.
        ItemStack listingItem = hand.clone();
        player.getInventory().setItemInMainHand(new ItemStack(Material.AIR));
        pendingListingItems.put(playerId, listingItem);

        // The menu is closed so the player can type the price in chat.
        player.closeInventory();
        player.sendMessage(ChatColor.GOLD + "Type the listing price in chat, or type 'cancel'.");
    }

    /**
     * Returns false only when the player has no open listing prompt, meaning the line is not a
     * price reply. Any other reply, valid or not, is consumed and returns true.
     */
    public boolean handleChatInput(Player player, String input) {
        if (player == null || player.getUniqueId() == null) {
            return false;
        }
        UUID playerId = player.getUniqueId();
        if (!pendingListingItems.containsKey(playerId)) {
            return false;
        }

        ItemStack item = pendingListingItems.get(playerId);
        if (input.equalsIgnoreCase("cancel")) {
            pendingListingItems.remove(playerId);
            giveOrDrop(player, item);
            player.sendMessage(ChatColor.YELLOW + "Auction listing cancelled.");
            return true;
        }

        double price;
        try {
            // Parsing rejects text like "abc"; "NaN" and "Infinity" parse but are refused below. A
            // non-numeric reply leaves the prompt open so the player can try again.
            price = Double.parseDouble(input);
        } catch (NumberFormatException ex) {
            player.sendMessage(ChatColor.RED + "Invalid number. Type a valid price or 'cancel'.");
            return true;
        }

        if (!Double.isFinite(price) || price <= 0.0D) {
            player.sendMessage(ChatColor.RED + "Price must be greater than zero.");
            return true;
        }
        // minBin is never negative because the constructor clamps it, and its default is 1.0. So a
        // price of 0.5 is refused here.
        if (price < minBin) {
            player.sendMessage(ChatColor.RED + "Price must be at least " + format(minBin) + ".");
            return true;
        }
        if (maxBin >= 0.0D && price > maxBin) {
            player.sendMessage(ChatColor.RED + "Price must not exceed " + format(maxBin) + ".");
            return true;
        }

        // The prompt is removed only after every check passes. Invalid replies leave the item
        // pending so the player can retry.
        pendingListingItems.remove(playerId);
        long now = System.currentTimeMillis();
        // With the default 48 hours, this is now plus 172,800,000 ms.
        long expiresAt = now + listingDurationMillis;
        String id = UUID.randomUUID().toString();
        AuctionListing listing = new AuctionListing(id, playerId, item, price, now, expiresAt);
        listingsById.put(id, listing);
        save();

        player.sendMessage(ChatColor.GREEN + "Item listed for " + format(price) + ". Expires in " + formatRemaining(expiresAt - now) + ".");
        return true;
    }

    /**
     * The steps run in order: the listing must exist, be unexpired and not belong to the buyer,
     * and the buyer must have the balance. Then the price is withdrawn and the payout is
     * deposited. The listing is removed and the item given only after both money moves succeed.
     */
    public void purchaseListing(Player buyer, String listingId) {
        AuctionListing listing = listingsById.get(listingId);
        if (listing == null) {
            buyer.sendMessage(ChatColor.RED + "That listing is no longer available.");
            return;
        }
        // An expired listing cannot be bought. It stays in the map so its seller can reclaim it
        // from My Listings.
        if (listing.getExpiresAt() <= System.currentTimeMillis()) {
            buyer.sendMessage(ChatColor.RED + "That listing has expired.");
            return;
        }
        if (listing.getSeller().equals(buyer.getUniqueId())) {
            buyer.sendMessage(ChatColor.RED + "You cannot buy your own listing.");
            return;
        }

        double price = listing.getPrice();
        if (!transactionEconomy.hasBalance(buyer, price)) {
            buyer.sendMessage(ChatColor.RED + "You do not have enough money.");
            return;
        }

        // An OfflinePlayer is used so the seller is paid even when not online.
        OfflinePlayer seller = Bukkit.getOfflinePlayer(listing.getSeller());
        if (!transactionEconomy.withdraw(buyer, price)) {
            buyer.sendMessage(ChatColor.RED + "Transaction failed while withdrawing funds.");
            return;
        }

        // For example, a price of 250 with taxRate 0.01 pays the seller 247.5. The remaining 2.5
        // is not deposited anywhere.
        double sellerPayout = price - (price * taxRate);
        if (!transactionEconomy.deposit(seller, sellerPayout)) {
            // The full price goes back to the buyer, because it was already withdrawn.
            transactionEconomy.deposit(buyer, price);
            buyer.sendMessage(ChatColor.RED + "Transaction failed while paying the seller.");
            return;
        }

        listingsById.remove(listingId);
        save();

        giveOrDrop(buyer, listing.getItem());
        buyer.sendMessage(ChatColor.GREEN + "Purchase successful: " + format(price));

        Player onlineSeller = Bukkit.getPlayer(listing.getSeller());
        if (onlineSeller != null && onlineSeller.isOnline()) {
            onlineSeller.sendMessage(ChatColor.GREEN + buyer.getName() + " bought your auction listing for " + format(price) + ".");
        }
    }

    /**
     * This works on both live and expired listings, which is how expired items are reclaimed. It
     * returns true only when the item was removed and handed back.
     */
    public boolean cancelOwnListing(Player seller, String listingId) {
        if (seller == null || listingId == null) {
            return false;
        }

        AuctionListing listing = listingsById.get(listingId);
        if (listing == null) {
            seller.sendMessage(ChatColor.RED + "That listing is no longer available.");
            return false;
        }
        if (!listing.getSeller().equals(seller.getUniqueId())) {
            seller.sendMessage(ChatColor.RED + "You can only cancel your own listings.");
            return false;
        }

        listingsById.remove(listingId);
        save();
        giveOrDrop(seller, listing.getItem());

        if (listing.getExpiresAt() <= System.currentTimeMillis()) {
            seller.sendMessage(ChatColor.GREEN + "Expired listing reclaimed.");
        } else {
            seller.sendMessage(ChatColor.GREEN + "Listing cancelled and item returned.");
        }
        return true;
    }

    /**
     * Returns a pending listing item on disconnect, reload or shutdown so it is not lost with the
     * in-memory map, and drops a search prompt still waiting for text. A search term already set
     * is left in place.
     */
    public void handleQuit(Player player) {
        if (player == null || player.getUniqueId() == null) {
            return;
        }
        // The two-argument remove deletes the entry only while it still equals SEARCH_PENDING, so
        // an active filter term survives.
        searchQuery.remove(player.getUniqueId(), SEARCH_PENDING);
        ItemStack pending = pendingListingItems.remove(player.getUniqueId());
        if (pending != null) {
            giveOrDrop(player, pending);
        }
    }

    public boolean hasPendingListingInput(UUID playerId) {
        return playerId != null && pendingListingItems.containsKey(playerId);
    }

    public boolean hasPendingSearchInput(UUID playerId) {
        return playerId != null && SEARCH_PENDING.equals(searchQuery.get(playerId));
    }

    public void beginSearchPrompt(Player player) {
        if (player == null || player.getUniqueId() == null) {
            return;
        }
        UUID playerId = player.getUniqueId();
        // This replaces any current filter with the marker. While the marker is set,
        // getSortedListings applies no filter, so the menu shows everything.
        searchQuery.put(playerId, SEARCH_PENDING);
        player.closeInventory();
        player.sendMessage(ChatColor.GOLD + "Type your search query in chat, or 'clear' to remove filter.");
    }

    public boolean handleSearchChatInput(Player player, String input) {
        if (player == null || player.getUniqueId() == null) {
            return false;
        }
        UUID playerId = player.getUniqueId();
        if (!hasPendingSearchInput(playerId)) {
            return false;
        }

        if (input == null || input.equalsIgnoreCase("clear")) {
            searchQuery.remove(playerId);
            player.sendMessage(ChatColor.GREEN + "Auction search cleared.");
        } else {
            // The term is lowercased to match lowercased material names. For example, typing
            // "Diamond" matches a DIAMOND_SWORD, because "diamond_sword" contains "diamond".
            searchQuery.put(playerId, input.toLowerCase());
            player.sendMessage(ChatColor.GREEN + "Auction search set to: " + input);
        }

        // Reopening the menu is deferred to a scheduled task on the server thread instead of
        // happening inside this call.
        Bukkit.getScheduler().runTask(plugin, () -> openAuction(player, 0));
        return true;
    }

    /**
     * My Listings shows all of the viewer's listings, expired ones included. The public view shows
     * every seller's unexpired listings. The search term is matched only against the item's
     * material name, not its display name, and results are ordered newest createdAt first.
     */
    private List<AuctionListing> getSortedListings(UUID viewer, boolean myListings) {
        String filter = searchQuery.get(viewer);
        return listingsById.values().stream()
            .filter(Objects::nonNull)
            .filter(listing -> !myListings || listing.getSeller().equals(viewer))
            .filter(listing -> myListings || listing.getExpiresAt() > System.currentTimeMillis())
            .filter(listing -> filter == null
                || SEARCH_PENDING.equals(filter)
                || filter.isBlank()
                || listing.getItem().getType().name().toLowerCase().contains(filter))
            .sorted(Comparator.comparingLong(AuctionListing::getCreatedAt).reversed())
            .collect(Collectors.toList());
    }

    private ItemStack toDisplayItem(AuctionListing listing, boolean myListingsView) {
        // The clone keeps the stored listing item free of the price, seller and expiry lore added
        // here.
        ItemStack display = listing.getItem().clone();
        ItemMeta meta = display.getItemMeta();
        if (meta != null) {
            List<String> lore = meta.hasLore() && meta.getLore() != null
                ? new ArrayList<>(meta.getLore())
                : new ArrayList<>();
            lore.add("" + ChatColor.GRAY);
            lore.add(ChatColor.GOLD + "Price: " + ChatColor.YELLOW + format(listing.getPrice()));
            OfflinePlayer seller = Bukkit.getOfflinePlayer(listing.getSeller());
            lore.add(ChatColor.GOLD + "Seller: " + ChatColor.YELLOW + (seller.getName() != null ? seller.getName() : listing.getSeller().toString()));
            // This is clamped to zero, so an expired listing is recognised by remaining being 0.
            long remaining = Math.max(0L, listing.getExpiresAt() - System.currentTimeMillis());
            if (remaining > 0L) {
                lore.add(ChatColor.GOLD + "Expires In: " + ChatColor.YELLOW + formatRemaining(remaining));
            } else {
                lore.add(ChatColor.RED + "Expired");
            }
            if (myListingsView) {
                lore.add(remaining > 0L ? ChatColor.RED + "Click to cancel listing" : ChatColor.GREEN + "Click to reclaim expired item");
            } else {
                lore.add(ChatColor.GREEN + "Click to buy");
            }
            meta.setLore(lore);
            meta.addItemFlags(ItemFlag.HIDE_ATTRIBUTES);
            display.setItemMeta(meta);
        }
        return display;
    }

    private ItemStack icon(Material material, String name, String... loreLines) {
        ItemStack icon = new ItemStack(material);
        ItemMeta meta = icon.getItemMeta();
        if (meta != null) {
            meta.setDisplayName(name);
            if (loreLines.length > 0) {
                meta.setLore(List.of(loreLines));
            }
            icon.setItemMeta(meta);
        }
        return icon;
    }

    private void save() {
        storage.saveListings(listingsById.values());
    }

    private String format(double amount) {
        return transactionEconomy.format(amount);
    }

    /**
     * Seconds are truncated away. For example, 5,430,000 ms gives 5430 s, which is shown as "1h
     * 30m". Anything under a minute shows "0h 0m".
     */
    private String formatRemaining(long millis) {
        long totalSeconds = Math.max(0L, millis / 1000L);
        long hours = totalSeconds / 3600L;
        long minutes = (totalSeconds % 3600L) / 60L;
        return hours + "h " + minutes + "m";
    }

    /**
     * addItem returns the parts that did not fit in the inventory. Each of those is dropped at the
     * player's location so nothing is lost.
     */
    private void giveOrDrop(Player player, ItemStack item) {
        if (item == null || item.getType().isAir()) {
            return;
        }
        Map<Integer, ItemStack> leftovers = player.getInventory().addItem(item);
        for (ItemStack leftover : leftovers.values()) {
            player.getWorld().dropItemNaturally(player.getLocation(), leftover);
        }
    }
}
