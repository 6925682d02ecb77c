/*
 * Checks homes, warps, spawn, /tp and teleport requests through console lines, reading each
 * player's position back with a "show" line. Each test starts from twoPlayers, with Alice at the
 * world spawn and Bob at a fixed spot, so the constants match either start point. A restart checks
 * that homes, warps and the set spawn were saved.
 */
package me.expert.essentialsexpert;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class TeleportJobsTest extends ServerTestBase {
    /**
     * The world spawn is given as a block centre, with half-block x and z.
     */
    private static final String SPAWN = "at world 0.5 64.0 0.5";
    private static final String BOB_SPOT = "at world 100.0 70.0 -50.0";

    // Alice at the world spawn, Bob elsewhere.
    private void twoPlayers(Object... settings) throws Exception {
        start(settings);
        join("Alice", "Bob");
        // Puts Bob on BOB_SPOT.
        run("move Bob 100 70 -50");
    }

    @Test
    void homesTakeThePlayerBack() throws Exception {
        twoPlayers();
        // Without a name, the home is called "home".
        assertTrue(run("Alice: /sethome").contains("[Alice] Home 'home' set."));
        run("move Alice 10 64 10");
        assertTrue(run("Alice: /sethome base").contains("[Alice] Home 'base' set."));
        run("move Alice 30 64 30");
        // /home without a name goes to the "home" set at the spawn.
        assertTrue(run("Alice: /home", "show Alice").contains(SPAWN));
        assertTrue(run("Alice: /home base", "show Alice").contains("at world 10.0 64.0 10.0"));
        assertTrue(run("Alice: /home nope").contains("[Alice] Home 'nope' does not exist."));
    }

    @Test
    void warpsTakeThePlayerThere() throws Exception {
        twoPlayers();
        assertTrue(run("Bob: /setwarp market").contains("[Bob] Warp 'market' set."));
        assertTrue(run("Alice: /warp market", "show Alice").contains(BOB_SPOT));
        assertTrue(run("Alice: /warp nope").contains("[Alice] Warp 'nope' does not exist."));
    }

    @Test
    void spawnGoesToTheSetOrTheWorldSpawn() throws Exception {
        twoPlayers();
        // Before any /setspawn, /spawn goes to the world spawn.
        assertTrue(run("Bob: /spawn", "show Bob").contains(SPAWN));
        run("move Bob 100 70 -50");
        // Bob has been moved back to BOB_SPOT, so the set spawn is there.
        assertTrue(run("Bob: /setspawn").contains("[Bob] Spawn point updated."));
        run("move Alice 5 64 5");
        String out = run("/spawn Alice", "show Alice");
        assertTrue(out.contains("[Console] Teleported Alice to spawn.") && out.contains(BOB_SPOT));
        assertTrue(run("/spawn").contains("[Console] Console must specify a player."));
    }

    @Test
    void tpMovesToAPlayerOrAPlayerToAnother() throws Exception {
        twoPlayers();
        assertTrue(run("Alice: /tp Bob", "show Alice").contains(BOB_SPOT));
        run("move Alice 7 64 7");
        // From the console, /tp takes the player to move and then the target.
        String out = run("/tp Bob Alice", "show Bob");
        assertTrue(out.contains("[Console] Teleported Bob to Alice.") && out.contains("at world 7.0 64.0 7.0"));
    }

    @Test
    void tpaAcceptDenyAndQuit() throws Exception {
        twoPlayers();
        assertTrue(run("Alice: /tpa Bob").contains("[Bob] Alice wants to teleport to you."));
        // Accepting moves Alice, the requester, to Bob; Bob stays where he is.
        String out = run("Bob: /tpaccept", "show Alice", "show Bob");
        assertTrue(out.contains("[Alice] Teleported to Bob.") && out.contains("Alice: " + BOB_SPOT));
        run("move Alice 1 64 1", "Alice: /tpa Bob");
        out = run("Bob: /tpdeny", "show Alice", "show Bob");
        assertTrue(out.contains("[Alice] Bob denied your teleport request.") && out.contains("Alice: at world 1.0 64.0 1.0")
                && out.contains("Bob: " + BOB_SPOT));
        assertTrue(run("Bob: /tpaccept").contains("You have no pending teleport request."));
        // The requester quitting drops the pending request.
        run("Alice: /tpa Bob", "quit Alice");
        assertTrue(run("Bob: /tpaccept").contains("[Bob] You have no pending teleport request."));
    }

    @Test
    void warpSignNeedsItsPermission() throws Exception {
        twoPlayers();
        // Alice places a warp sign for the market warp Bob set.
        run("Bob: /setwarp market", "sign Alice 1 64 1 [warp]/market//");
        assertTrue(run("use Alice 1 64 1", "show Alice").contains(BOB_SPOT));
        // Bob is moved away and loses the warp sign permission.
        run("move Bob 0 64 0", "perm Bob essentialsexpert.signs.warp false");
        String out = run("use Bob 1 64 1", "show Bob");
        // Using the sign neither moves Bob nor reports a teleport.
        assertTrue(out.contains("Bob: at world 0.0 64.0 0.0") && !out.contains("[Bob] Teleported"));
    }

    @Test
    void homesWarpsAndSpawnOutliveARestart() throws Exception {
        twoPlayers();
        run("Bob: /sethome", "Bob: /setwarp market", "Bob: /setspawn");
        restart();
        join("Alice", "Bob");
        assertTrue(run("Bob: /home", "show Bob").contains(BOB_SPOT));
        assertTrue(run("Alice: /warp market", "show Alice").contains(BOB_SPOT));
        // Alice is moved away before /spawn, so landing on BOB_SPOT shows the saved spawn.
        assertTrue(run("move Alice 0 0 0", "/spawn Alice", "show Alice").contains(BOB_SPOT));
    }

    @Test
    void homeLimitFollowsTheGroups() throws Exception {
        // The default group is limited to two homes, and Alice loses the vip permission.
        twoPlayers("essentials.home.groups.default", 2);
        run("perm Alice essentialsexpert.command.sethome.vip false", "Alice: /sethome a", "Alice: /sethome b");
        assertTrue(run("Alice: /sethome c").contains("[Alice] You reached your home limit (2)."));
        run("move Alice 9 64 9");
        // Re-setting an existing home is allowed at the limit and moves it.
        assertTrue(run("Alice: /sethome b").contains("[Alice] Home 'b' set."));
        assertTrue(run("Alice: /home b", "show Alice").contains("at world 9.0 64.0 9.0"));
        run("perm Alice essentialsexpert.command.sethome.vip true");
        assertTrue(run("Alice: /sethome c").contains("[Alice] Home 'c' set."));
        // With the vip permission back, the limit is three.
        assertTrue(run("Alice: /sethome d").contains("[Alice] You reached your home limit (3)."));
    }

    @Test
    void namesAreLowerCased() throws Exception {
        twoPlayers();
        String set = run("Bob: /sethome Base", "Bob: /setwarp Market");
        assertTrue(set.contains("[Bob] Home 'base' set.") && set.contains("[Bob] Warp 'market' set."));
        run("move Bob 0 64 0");
        assertTrue(run("Bob: /home BASE", "show Bob").contains(BOB_SPOT));
        run("move Bob 0 64 0");
        assertTrue(run("Alice: /warp MARKET", "show Alice").contains(BOB_SPOT));
        // The sign line has an uppercase first letter, a colour code and spaces, and still finds
        // the lowercased warp.
        run("move Alice 0 64 0", "sign Alice 1 64 1 [Warp]/ &aMarket //");
        assertTrue(run("use Alice 1 64 1", "show Alice").contains(BOB_SPOT));
    }

    @Test
    void requestLapsesAfterTheConfiguredSeconds() throws Exception {
        // Five seconds are 100 ticks.
        twoPlayers("essentials.spawn.teleport-request-expire-seconds", 5);
        run("Alice: /tpa Bob", "tick 90");
        // After 90 ticks the request is still pending and can be accepted.
        assertTrue(run("Bob: /tpaccept").contains("[Alice] Teleported to Bob."));
        run("Alice: /tpa Bob");
        // After 100 ticks both sides are told the request expired.
        String out = run("tick 100");
        assertTrue(out.contains("[Bob] Teleport request from Alice expired.")
                && out.contains("[Alice] Your teleport request to Bob expired."));
        assertTrue(run("Bob: /tpaccept").contains("[Bob] You have no pending teleport request."));
        // A newer request replaces the older one and its expiry.
        run("Alice: /tpa Bob", "tick 60", "Alice: /tpa Bob");
        assertFalse(run("tick 60").contains("expired"));
        // The newer request's own 100 ticks end after 60 plus 40, not 60 after the older one.
        assertTrue(run("tick 40").contains("expired"));
    }
}
