/*
 * End-to-end checks of ban, tempban, IP ban, kick and the login-attack delay, plus the usage and
 * error messages for bad arguments. Each check asserts on the transcript of disconnects, refused
 * joins and console replies.
 */
package me.expert.essentialsexpert;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class BanJobsTest extends ServerTestBase {
    /**
     * Prefix of the transcript line written when a join by Alice is refused; the refusal reason
     * follows it.
     */
    private static final String REFUSED = "[Server] Alice could not join: ";

    @Test
    void banRefusesTheJoinUntilUnban() throws Exception {
        start();
        join("Alice");
        String out = run("/ban Alice griefing spawn");
        assertTrue(out.contains("[Alice] (disconnected) You have been banned. Reason: griefing spawn"));
        assertTrue(out.contains("[Console] Banned Alice."));
        // While Alice is banned, a join is refused with the stored reason; after the unban, the
        // normal join line appears.
        assertTrue(join("Alice").contains(REFUSED + "You are banned from this server. Reason: griefing spawn"));
        assertTrue(run("/unban Alice").contains("[Console] Unbanned Alice."));
        assertTrue(join("Alice").contains("[Alice] + Alice"));
        // An offline player who has played before is banned too.
        run("quit Alice", "/ban Alice");
        assertTrue(join("Alice").contains(REFUSED + "You are banned from this server. Reason: Banned by an operator."));
    }

    @Test
    void tempBanEndsWhenTheTimeHasPassed() throws Exception {
        start();
        join("Alice");
        // A 1s ban refuses the next join at once, with the removal time after the reason, and
        // after a 1.1 s sleep the join is accepted.
        String out = run("/tempban Alice 1s cheating");
        assertTrue(out.contains("[Alice] (disconnected) You have been banned for 1s. Reason: cheating"));
        assertTrue(out.contains("[Console] Banned Alice for 1s."));
        assertTrue(join("Alice").contains(REFUSED + "You are banned from this server. Reason: cheating Your ban will be removed on"));
        Thread.sleep(1100);
        assertTrue(join("Alice").contains("[Alice] + Alice"));
    }

    @Test
    void ipBanRefusesEveryJoinFromTheAddress() throws Exception {
        // A delay of 0 keeps the login wait from refusing three quick joins from two addresses.
        start("essentials.login-attack-delay", 0);
        run("join Bob 10.0.9.9", "join Carol 10.0.9.9", "join Dan 10.0.9.8");
        String out = run("/ipban Bob proxy abuse");
        assertTrue(out.contains("[Bob] (disconnected) You have been banned. Reason: proxy abuse"));
        assertTrue(out.contains("[Carol] (disconnected) You have been banned. Reason: proxy abuse"));
        assertFalse(out.contains("[Dan] (disconnected)"));
        assertTrue(out.contains("[Console] Banned address 10.0.9.9."));
        assertTrue(run("join Eve 10.0.9.9").contains("Eve could not join: Your IP address is banned from this server. Reason: proxy abuse"));
        assertTrue(run("/unban-ip 10.0.9.9").contains("[Console] Unbanned address 10.0.9.9."));
        assertTrue(run("join Eve 10.0.9.9").contains("[Eve] + Eve"));
        // An address is banned as typed, with the default reason.
        run("/ipban 10.0.7.7");
        assertTrue(run("join Fay 10.0.7.7").contains("Fay could not join: Your IP address is banned from this server. Reason: Banned by an operator."));
    }

    @Test
    void kickSendsThePlayerOffWithTheReason() throws Exception {
        start();
        join("Alice");
        // The kick shows the reason to the player, the quit line "- Alice" and the confirmation in
        // the console.
        String out = run("/kick Alice too loud");
        assertTrue(out.contains("[Alice] (disconnected) You have been kicked. Reason: too loud"));
        assertTrue(out.contains("[Console] - Alice"));
        assertTrue(out.contains("[Console] Kicked Alice."));
    }

    @Test
    void loginDelayCountsFromTheLastAcceptedLogin() throws Exception {
        // With a 1000 ms delay per address, Bob on Alice's address is refused at once, while Carol
        // on another address is not.
        start("essentials.login-attack-delay", 1000);
        run("join Alice 10.0.5.1", "quit Alice");
        assertTrue(run("join Bob 10.0.5.1").contains("Bob could not join: Please wait before reconnecting."));
        assertTrue(run("join Carol 10.0.5.2").contains("[Carol] + Carol"));
        Thread.sleep(600);
        assertTrue(run("join Bob 10.0.5.1").contains("Bob could not join: Please wait before reconnecting."));
        // A refused attempt does not restart the wait.
        Thread.sleep(600);
        // About 1200 ms after Alice's accepted login the join passes; had the refused try at 600
        // ms restarted the wait, it would still be refused.
        assertTrue(run("join Bob 10.0.5.1").contains("[Bob] + Bob"));
        server.stop();
        // A delay of 0 turns the check off, so quick rejoins from one address are all accepted.
        start("essentials.login-attack-delay", 0);
        assertTrue(run("join Alice 10.0.5.1", "quit Alice", "join Alice 10.0.5.1").contains("[Alice] + Alice"));
        assertFalse(run("join Bob 10.0.5.1").contains("could not join"));
    }

    @Test
    void badArgumentsGiveTheirMessages() throws Exception {
        start();
        join("Alice");
        // Each command given too few arguments prints its own usage line to the console.
        String usage = run("/ban", "/unban", "/tempban Alice", "/ipban", "/unban-ip", "/kick");
        for (String u : new String[] {"/ban <player> [reason]", "/unban <player>", "/tempban <player> <duration> [reason]",
                "/ipban <player|address> [reason]", "/unban-ip <address>", "/kick <player> [reason]"}) {
            assertTrue(usage.contains("[Console] Usage: " + u), u);
        }
        String unknown = run("/ban Nobody", "/unban Nobody", "/tempban Nobody 1h", "/ipban Nobody", "/kick Nobody");
        // Five commands naming an unknown player must give exactly five "Player not found." lines.
        assertEquals(5, unknown.split("\\[Console] Player not found\\.", -1).length - 1);
        // "10" has no unit, "3x" an unknown unit and "-5m" a sign, so each is rejected as an
        // invalid duration.
        String bad = run("/tempban Alice 10", "/tempban Alice 3x", "/tempban Alice -5m");
        assertEquals(3, bad.split("Invalid duration\\. Use for example 30s, 10m, 2h or 7d\\.", -1).length - 1);
        // A second join under a name that is already online is refused.
        assertTrue(join("Alice").contains("[Server] Alice is already online."));
    }
}
