/*
 * Checks player trading through console lines: requests by command or sneak-click, refusals, the
 * shared 45-slot trade window, money offers, readiness and the timed confirm, and every abort that
 * must give items back. Clicks name raw view slots: each side's offer, ready and money slots sit
 * in the window, and slot 72 is the first hotbar slot below it. Money is offered by clicking one's
 * money slot and then typing the amount in chat. The helpers open a standard trade and check that
 * items came back.
 */
package me.expert.essentialsexpert;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

class TradeJobsTest extends ServerTestBase {
    /**
     * The title puts the requester first.
     */
    private static final String WINDOW = "open view \"Trade: Alice <-> Bob\" (45 slots)";

    // Alice offers the 5 diamonds in her hand in slot 0, Bob his 3 emeralds in slot 6.
    private void open() {
        // Slot 72 is the first hotbar slot under the 45-slot window, holding the main-hand stack;
        // each player picks it up there and puts it down in their own offer slot.
        run("Alice: /trade Bob", "Bob: /trade Alice", "click Alice 72", "click Alice 0", "click Bob 72", "click Bob 6");
    }

    private void assertReturned(String... names) {
        for (String name : names) {
            String show = run("show " + name);
            // A returned player has no open view and holds their own offer again: Alice five
            // diamonds, Bob three emeralds.
            assertTrue(show.contains("no open view") && show.contains(name.equals("Alice") ? "DIAMOND x5" : "EMERALD x3"), show);
        }
    }

    @Test
    void tradeCommandBothWaysOpensTheWindow() throws Exception {
        start();
        join("Alice", "Bob");
        assertTrue(run("Alice: /trade Bob").contains("[Bob] Alice wants to trade."));
        assertTrue(run("Bob: /trade Alice").contains("[Alice] Trade started with Bob."));
        assertTrue(run("show Alice").contains(WINDOW));
        assertTrue(run("show Bob").contains(WINDOW));
    }

    @Test
    void sneakRightClickSendsTheRequest() throws Exception {
        start();
        join("Alice", "Bob");
        // Right-clicking a player without sneaking sends no request.
        assertFalse(run("interact Bob Alice").contains("wants to trade"));
        assertTrue(run("sneak Bob on", "interact Bob Alice").contains("[Alice] Bob wants to trade."));
        run("Alice: /trade Bob");
        assertTrue(run("show Alice").contains("open view \"Trade: Bob <-> Alice\""));
    }

    @Test
    void requestsAreRefusedAndLapse() throws Exception {
        // Creative is disallowed, TNT is blacklisted and requests lapse after two seconds, 40
        // ticks.
        start("trade.disallowed-gamemodes", List.of("creative"), "trade.blacklist-items", List.of("TNT"),
            "trade.request-expire-seconds", 2);
        join("Alice", "Bob", "Carol");
        assertTrue(run("Alice: /trade Alice").contains("You cannot trade with yourself."));
        // Bob at x 17 is 16.5 blocks from Alice at 0.5, over the limit.
        run("move Bob 17 64 0.5");
        assertTrue(run("Alice: /trade Bob").contains("You must be within 16 blocks to trade."));
        run("move Bob 0.5 64 0.5", "/gmc Bob");
        assertTrue(run("Alice: /trade Bob").contains("not allowed in your current gamemode"));
        run("/gms Bob", "give Bob TNT");
        assertTrue(run("Alice: /trade Bob").contains("A blacklisted item is blocking this trade."));
        run("give Bob STONE", "Alice: /trade Bob", "Bob: /trade Alice");
        // Carol cannot ask Bob while he is in a trade.
        assertTrue(run("Carol: /trade Bob").contains("[Carol] You or that player is already in a trade."));
        // A blacklisted item put into an offer after the start keeps its owner from being ready.
        run("click Bob 73", "click Bob 6");
        // Slot 32 is Bob's ready button.
        assertTrue(run("click Bob 32").contains("[Bob] A blacklisted item is blocking this trade."));
        assertTrue(run("show Bob").contains("Bob NOT READY"));
        // A new request after the accepted one lapses after its own 40 ticks.
        run("close Bob", "tick 20", "Alice: /trade Bob");
        // The new request is not expired after 37 ticks, but is by the 39th.
        assertFalse(run("tick 37").contains("expired"));
        assertTrue(run("tick 2").contains("[Bob] Trade request from Alice expired."));
        // With the request gone, Bob's /trade sends a new request instead of accepting.
        assertTrue(run("Bob: /trade Alice").contains("[Bob] Trade request sent to Alice."));
    }

    @Test
    void offersMoneyAndReadiness() throws Exception {
        start();
        join("Alice", "Bob");
        // Alice cannot put her diamonds into Bob's offer slot 6.
        run("give Alice DIAMOND 5", "Alice: /trade Bob", "Bob: /trade Alice", "click Alice 72", "click Alice 6");
        assertFalse(run("show Alice").contains("view 6: DIAMOND"));
        // The diamonds go to her own slot 0, and slot 39 is her money slot.
        run("click Alice 0", "click Alice 39");
        assertTrue(run("Alice: 600").contains("[Alice] Trade money updated to $600.00 Coins."));
        // Her offer of 600 exceeds her 500, so her ready click at slot 30 is refused.
        assertTrue(run("click Alice 30").contains("[Alice] You cannot afford your offered trade money."));
        run("click Alice 39", "Alice: 50", "click Alice 30", "click Bob 32");
        String view = run("show Bob");
        // Bob sees Alice's diamonds and her money as lore, with both players ready.
        assertTrue(view.contains("view 0: DIAMOND x5") && view.contains("lore [\"$50.00 Coins\"")
            && view.contains("Both players are ready"));
        // Bob changing his money at slot 41 clears readiness on both sides.
        run("click Bob 41", "Bob: 1");
        view = run("show Alice");
        assertTrue(view.contains("Alice NOT READY") && view.contains("Bob NOT READY"));
        // Changing her offer after both are ready clears Alice's readiness on the next tick.
        run("click Alice 30", "click Bob 32", "click Alice 0", "tick");
        assertTrue(run("show Alice").contains("Alice NOT READY"));
        // The other side's ready and money slots are not the clicker's.
        assertFalse(run("click Alice 32", "click Alice 41").contains("Type the money amount"));
        assertTrue(run("show Bob").contains("Bob NOT READY"));
    }

    @Test
    void bothReadySwapsItemsAndMoneyAfterConfirmSeconds() throws Exception {
        start();
        join("Alice", "Bob");
        run("give Alice DIAMOND 5", "give Bob EMERALD 3");
        open();
        run("click Alice 39", "Alice: 100", "click Alice 30");
        // The second ready click starts a five-second confirm.
        assertTrue(run("click Bob 32").contains("Confirming trade in 5 seconds"));
        assertFalse(run("tick 98").contains("completed"));
        // The swap lands on the 99th tick after that click, not before.
        assertTrue(run("tick 1").contains("[Bob] Trade completed successfully."));
        String alice = run("show Alice");
        assertTrue(alice.contains("main hand EMERALD x3") && alice.contains("no open view"));
        assertTrue(run("show Bob").contains("main hand DIAMOND x5"));
        assertTrue(run("Bob: /balance").contains("$600.00"));
        // The 100 offered moved from Alice to Bob: 500 plus 100 and 500 minus 100.
        assertTrue(run("Alice: /balance").contains("$400.00"));
    }

    @Test
    void abortsGiveEachSideItsItemsBack() throws Exception {
        start();
        join("Alice", "Bob");
        run("give Alice DIAMOND 5", "give Bob EMERALD 3");
        // Each row holds the action that aborts an opened trade and the message Alice must see.
        String[][] aborts = {{"close Alice", "Alice cancelled the trade."}, {"move Bob 2 64 0", "Trade aborted due to movement."},
            {"use Alice 0 63 0", "Trade aborted due to interaction."},
            {"Bob: /balance", "Trade aborted due to command execution."}};
        for (String[] abort : aborts) {
            open();
            assertTrue(run(abort[0]).contains("[Alice] " + abort[1]), abort[0]);
            assertReturned("Alice", "Bob");
        }
        open();
        // When Alice quits, Bob gets his emeralds back at once.
        assertTrue(run("quit Alice").contains("[Bob] Alice cancelled the trade."));
        assertReturned("Bob");
        join("Alice");
        open();
        assertTrue(run("show Bob").contains("view 6: EMERALD x3"));
        // Stopping the server mid-trade gives both sides their items back.
        server.stop();
        assertReturned("Alice", "Bob");
    }

    @Test
    void abortRulesAndConfirmRecheck() throws Exception {
        // Aborts on movement and command and the sneak-click request are switched off.
        start("trade.abort.move", false, "trade.abort.command", false, "trade.shift-right-click-request", false);
        join("Alice", "Bob");
        assertFalse(run("sneak Bob on", "interact Bob Alice").contains("wants to trade"));
        run("give Alice DIAMOND 5", "give Bob EMERALD 3");
        open();
        run("move Bob 2 64 0", "Bob: /balance");
        assertTrue(run("show Alice").contains(WINDOW));
        // Shift clicks from one's own inventory, double clicks and drags over the other side stay out.
        run("give Alice EMERALD 2", "click Alice 72 shift", "click Alice 72", "click Alice 1 double", "drag Alice 2 7");
        String view = run("show Bob");
        assertTrue(view.contains("view 6: EMERALD x3") && !view.contains("view 7:") && !view.contains("view 2:"), view);
        // Alice offers 400 and both get ready, then the console takes 200, leaving her 300.
        run("click Alice 1", "click Alice 39", "Alice: 400", "click Alice 30", "click Bob 32", "/eco take Alice 200");
        // The funds are checked again when the confirm ends, and the trade is refused.
        assertTrue(run("tick 100").contains("[Alice] You no longer have enough funds."));
        assertTrue(run("show Bob").contains("Alice NOT READY"));
        run("/eco set Alice 999999990", "click Alice 39", "Alice: 5", "click Bob 41", "Bob: 20", "click Alice 30", "click Bob 32");
        // Alice would end 15 higher at 1000000005; the trade aborts and neither balance moves.
        assertTrue(run("tick 100", "/balance Alice", "/balance Bob").contains("Trade aborted.\n[Console] Alice's balance: $999999990.00 Coins\n[Console] Bob's balance: $500.00 Coins"));
        run("move Bob 30 64 0", "click Alice 39", "Alice: 0", "click Bob 41", "Bob: 0", "click Alice 30", "click Bob 32");
        // With Bob 30 blocks away, the confirm ends in a distance abort, and both get their items
        // back.
        assertTrue(run("tick 100").contains("players moved too far apart"));
        assertReturned("Alice", "Bob");
    }
}
