/*
 * End-to-end auction house checks: listing by clicking the list slot and typing a price, buying,
 * tax, search, paging, cancelling, refunds and expiry. Each check asserts on the transcript and on
 * balances.
 */
package me.expert.essentialsexpert;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

class AuctionJobsTest extends ServerTestBase {
    /**
     * Gives one item, opens /ah, clicks slot 48 to take the held item, then chats the price;
     * returns the transcript of those steps.
     */
    private String list(String player, String item, Object price) {
        return run("give " + player + " " + item + " 1", player + ": /ah", "click " + player + " 48", player + ": " + price);
    }

    @ParameterizedTest
    @ValueSource(booleans = {false, true})
    void listedItemIsBoughtLessTax(boolean vault) throws Exception {
        // Runs twice, with false and then true as the first start argument; the same sale must
        // hold both times.
        start(vault, false, new Object[0]);
        join("Alice", "Bob");
        run("give Alice DIAMOND 3", "Alice: /ah");
        assertTrue(run("click Alice 48", "show Alice").contains("Alice: main hand empty"));
        assertTrue(run("Alice: 0.5").contains("Price must be at least $1.00 Coin."));
        assertTrue(run("Alice: 200").contains("Item listed for $200.00 Coins. Expires in 48h 0m."));
        assertTrue(run("Alice: /ah", "click Alice 0").contains("You cannot buy your own listing."));
        assertTrue(run("Bob: /ah", "show Bob").contains("Bob: view 0: DIAMOND x3"));
        String out = run("click Bob 0", "show Bob", "/balance Alice", "/balance Bob");
        assertTrue(out.contains("[Bob] Purchase successful: $200.00 Coins"));
        assertTrue(out.contains("[Alice] Bob bought your auction listing for $200.00 Coins."));
        assertTrue(out.contains("Bob: main hand DIAMOND x3") && !out.contains("view 0:"));
        // Bob paying 200 and ending at 300 shows a 500 start; Alice, from the same 500, receives
        // 200 less 2 in tax, giving 698.
        assertTrue(out.contains("Alice's balance: $698.00 Coins") && out.contains("Bob's balance: $300.00 Coins"));
    }

    @Test
    void refusedPriceKeepsPromptAndCancelReturnsItem() throws Exception {
        start("auctionhouse.max-bin", 100.0);
        join("Alice");
        // A cap of 100 refuses 101 but keeps the prompt, so the following chat lines NaN and
        // Infinity are still read as prices and refused.
        assertTrue(list("Alice", "DIAMOND", 101).contains("Price must not exceed $100.00 Coins."));
        assertTrue(run("Alice: NaN", "Alice: Infinity").contains("Price must be greater than zero.\n[Alice] Price must be greater than zero."));
        assertTrue(run("Alice: cancel", "show Alice").contains("Alice: main hand DIAMOND x1"));
    }

    @Test
    void searchMyListingsAndPages() throws Exception {
        start();
        join("Alice", "Bob");
        for (int i = 1; i <= 46; i++) {
            list("Alice", i == 1 ? "DIAMOND" : "STONE", i);
        }
        // Slot 44 starts a search read from chat; "diam" leaves one page holding only the diamond
        // out of 46 listings.
        String shown = run("Bob: /ah", "click Bob 44", "Bob: diam", "tick", "show Bob");
        assertTrue(shown.contains("(1/1)") && shown.contains("view 0: DIAMOND") && !shown.contains("STONE"));
        // Clearing the search restores two pages; slot 53 goes forward, slot 45 goes back, and /ah
        // 2 opens page two directly.
        String second = run("click Bob 44", "Bob: clear", "tick", "click Bob 53", "show Bob");
        assertTrue(second.contains("Auctions (2/2)") && second.contains("view 1: DIAMOND"), second);
        assertTrue(run("click Bob 45", "show Bob").contains("Auctions (1/2)"));
        assertTrue(run("Bob: /ah 2", "show Bob").contains("Auctions (2/2)"));
        list("Bob", "GOLD_INGOT", 5);
        // Slot 50 opens the player's own listings, where clicking one cancels it and returns the
        // item.
        assertTrue(run("Bob: /ah", "click Bob 50", "show Bob").contains("My Listings (1/1)\" (54 slots)\n[Server] Bob: view 0: GOLD_INGOT"));
        String out = run("click Bob 0", "show Bob");
        assertTrue(out.contains("Listing cancelled and item returned.") && out.contains("Bob: main hand GOLD_INGOT x1"));
    }

    @Test
    void noItemIsLostAndNoPromptOutlivesItsSession() throws Exception {
        start();
        join("Alice");
        // Clicks and a drag with the view open, then a close, must leave the ten diamonds in the
        // player's inventory.
        run("give Alice DIAMOND 10", "Alice: /ah", "click Alice 81", "drag Alice 10 11", "close Alice");
        assertTrue(run("show Alice").contains("inventory 0: DIAMOND x10"));
        // A reload during a pending price prompt puts the emerald back in hand; quitting during a
        // search prompt must leave later chat broadcast as usual.
        run("give Alice EMERALD 5", "Alice: /ah", "click Alice 48", "/essentialsexpert reload");
        assertTrue(run("show Alice").contains("main hand EMERALD x5"));
        run("Alice: /ah", "click Alice 44", "quit Alice");
        join("Alice");
        assertTrue(run("Alice: hello everyone").contains("[Alice] Alice hello everyone"));
    }

    @Test
    void sellerPaidPriceLessTaxOrBuyerRefunded() throws Exception {
        // At 10% tax the seller would get 270, and 500 + 270 exceeds the 700 cap, so the payout
        // fails, Bob is back at 500 and the listing stays.
        start("auctionhouse.tax", 0.1, "economy.max-money", 700.0);
        join("Alice", "Bob");
        list("Alice", "DIAMOND", 300);
        String out = run("Bob: /ah", "click Bob 0", "show Bob", "/balance Bob");
        assertTrue(out.contains("Transaction failed while paying the seller.") && out.contains("view 0: DIAMOND"));
        assertTrue(out.contains("Bob's balance: $500.00 Coins"));
        // With Alice set to 400 the payout fits: 400 + 270 = 670, and Bob ends at 500 - 300 = 200.
        out = run("/eco set Alice 400", "click Bob 0", "/balance Alice", "/balance Bob");
        assertTrue(out.contains("Alice's balance: $670.00 Coins") && out.contains("Bob's balance: $200.00 Coins"));
    }

    @Test
    void expiredListingIsHiddenUntilReclaimed() throws Exception {
        start("auctionhouse.expiry-hours", 0);
        join("Alice", "Bob");
        assertTrue(list("Alice", "DIAMOND", 5).contains("Expires in 1h 0m."));
        list("Alice", "STONE", 7);
        server.stop();
        // While the server is stopped, the price-5 diamond is edited in data.db to have expired,
        // so after the restart buyers see only the stone.
        try (Connection c = DriverManager.getConnection("jdbc:sqlite:" + dir.resolve("plugins/EssentialsExpert/data.db"))) {
            c.createStatement().executeUpdate("UPDATE auction_listings SET created_at = 0, expires_at = 1 WHERE price = 5");
        }
        start();
        join("Alice", "Bob");
        String shown = run("Bob: /ah", "show Bob");
        assertTrue(shown.contains("view 0: STONE") && !shown.contains("DIAMOND"));
        // The seller still sees it under My Listings, marked Expired, and clicking it reclaims the
        // item.
        assertTrue(run("Alice: /ah", "click Alice 50", "show Alice").contains("view 1: DIAMOND x1 lore [\"\", \"Price: $5.00 Coins\", \"Seller: Alice\", \"Expired\""));
        String out = run("click Alice 1", "show Alice");
        assertTrue(out.contains("Expired listing reclaimed.") && out.contains("main hand DIAMOND x1") && !out.contains("view 1:"));
    }
}
