/*
 * Drives the plugin's chat features through console lines on a fresh server per test: chat
 * formatting with prefix, suffix and nickname, clickable message parts and their switches, private
 * messages and replies, nicknames, mutes, AFK and join and quit messages. Each test starts the
 * server with config overrides, joins opped players, runs lines such as "Alice: text" as that
 * player and asserts on the printed output. Output lines are tagged with their receiver in
 * brackets, such as [Bob] or [Console]. A restart reuses the same folder, so the nickname and mute
 * tests check what survives it.
 */
package me.expert.essentialsexpert;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;

import me.expert.essentialsexpert.manager.AfkManager;
import org.bukkit.Bukkit;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.junit.jupiter.api.Test;

class ChatJobsTest extends ServerTestBase {
    @Test
    void chatUsesTemplatePrefixSuffixAndNick() throws Exception {
        // Vault is off and LuckPerms is on here; this format uses the uppercase placeholders,
        // while the switches test below uses lowercase ones.
        start(false, true, new Object[] {"chat.format", "{PREFIX}{DISPLAYNAME}{SUFFIX} > {MESSAGE}"});
        join("Alice", "Bob");
        run("prefix Alice <red>[Admin] ", "suffix Alice <gray>*");
        // The tags in the prefix and suffix do not show in the output, but the <bold> the player
        // typed stays in the message as literal text.
        assertTrue(run("Alice: hi <bold>there").contains("[Bob] [Admin] Alice* > hi <bold>there"));
        run("Alice: /nick <red>Ally");
        String out = run("Alice: hello");
        // The console gets the chat line as well, and the nickname has replaced the name in both
        // copies.
        assertTrue(out.contains("[Bob] [Admin] Ally* > hello") && out.contains("[Console] [Admin] Ally* > hello"), out);
        // Another plugin's filter on the recipients holds.
        Bukkit.getPluginManager().registerEvents(new Listener() {
            // LOWEST handlers run before every other priority, so Bob is gone from the recipient
            // set early; the assertion below requires the plugin's send to keep to that set.
            @EventHandler(priority = EventPriority.LOWEST)
            public void onChat(AsyncPlayerChatEvent event) {
                event.getRecipients().removeIf(target -> target.getName().equals("Bob"));
            }
        }, Bukkit.getPluginManager().getPlugin("EssentialsExpert"));
        out = run("Alice: hush");
        // Alice still gets her own line, and no line at all goes to Bob.
        assertTrue(out.contains("[Alice] [Admin] Ally* > hush") && !out.contains("[Bob]"), out);
    }

    @Test
    void chatFeaturesAreClickable() throws Exception {
        start();
        join("Alice", "Bob");
        run("give Alice DIAMOND_SWORD");
        // One message holds each clickable kind: a full web address, one without a scheme, an IP
        // with a port, a command, backticked text, the item tag, and a slash inside a word.
        String out = run("Alice: see https://a.io/x, www.b.org 1.2.3.4:25565 /spawn `code` [item] a/b");
        assertTrue(out.contains("https://a.io/x{click:open_url https://a.io/x}"), out);
        // The address typed without a scheme gets https added in its click action but keeps its
        // text as typed.
        assertTrue(out.contains("www.b.org{click:open_url https://www.b.org}"), out);
        assertTrue(out.contains("1.2.3.4:25565{click:copy_to_clipboard 1.2.3.4:25565}"), out);
        assertTrue(out.contains("/spawn{click:suggest_command /spawn}"), out);
        assertTrue(out.contains("code{click:copy_to_clipboard code}"), out);
        // The [item] tag becomes the held sword's name, with a hover that names it.
        assertTrue(out.contains("[diamond sword]{hover:diamond sword"), out);
        // A slash in the middle of a word starts no command, so "a/b" gets no click.
        assertTrue(out.contains(" a/b") && !out.contains("/b{click"), out);
    }

    @Test
    void chatFeaturesFollowTheirSwitches() throws Exception {
        // Every link kind and the chat item are switched off; with no booleans, start runs without
        // Vault and LuckPerms.
        start("chat.format", "{prefix}{displayname}: {message}", "chat.links.enable-links", false, "chat.links.enable-ip-links", false,
                "chat.links.enable-commands", false, "chat.links.enable-copyable-text", false, "chat.chatitem.enabled", false);
        join("Alice");
        run("give Alice DIAMOND_SWORD");
        String out = run("Alice: see https://a.io 1.2.3.4 /spawn `code` [item]");
        assertTrue(out.contains("[Alice] Alice: see https://a.io 1.2.3.4 /spawn `code`"), out);
        // No click or hover is attached, and [item] is left as text, since the message shows no
        // "diamond".
        assertFalse(out.contains("{click") || out.contains("diamond"), out);
    }

    @Test
    void msgAndReply() throws Exception {
        start();
        join("Alice", "Bob", "Carol");
        // Replying before any message has been exchanged is refused.
        assertTrue(run("Bob: /reply hi").contains("[Bob] You have no one to reply to."));
        String out = run("Alice: /msg Bob hello");
        assertTrue(out.contains("[Bob] [From Alice] hello") && out.contains("[Alice] [To Bob] hello"), out);
        assertTrue(run("Bob: /reply back").contains("[Alice] [From Bob] back"));
        run("Carol: /msg Alice yo");
        // Carol's message made her Alice's reply target, replacing Bob.
        assertTrue(run("Alice: /reply to you").contains("[Carol] [From Alice] to you"));
        // Bob's reply target is still Alice, since Carol wrote only to Alice.
        assertTrue(run("Bob: /reply me").contains("[Alice] [From Bob] me"));
        assertTrue(run("Alice: /msg Nobody hi").contains("[Alice] Player not found."));
        run("Carol: /msg Alice again", "quit Carol");
        // Alice's reply target outlives Carol's quit but is reported offline, while /msg just
        // cannot find her.
        assertTrue(run("Alice: /reply x").contains("[Alice] That player is offline."));
        assertTrue(run("Alice: /msg Carol x").contains("[Alice] Player not found."));
    }

    @Test
    void nickSticksAcrossJoinsAndRestart() throws Exception {
        start();
        join("Alice");
        // The display name keeps the text of the nickname but not its <red> tag.
        assertTrue(run("Alice: /nick <red>Ally", "show Alice").contains("display name Ally"));
        run("quit Alice");
        join("Alice");
        assertTrue(run("show Alice").contains("display name Ally"));
        // The nickname survives a rejoin and a full restart, and after the restart it shows in
        // chat.
        restart();
        join("Alice");
        assertTrue(run("Alice: hi").contains("[Alice] Ally hi"));
        // /nick off brings the real name back, and that is kept across a restart as well.
        assertTrue(run("Alice: /nick off", "show Alice").contains("display name Alice"));
        restart();
        join("Alice");
        assertTrue(run("show Alice").contains("display name Alice"));
    }

    @Test
    void muteBlocksChatUntilUnmuted() throws Exception {
        start();
        join("Alice", "Bob");
        // The console mutes Bob with a reason, and Bob is told the reason.
        assertTrue(run("/mute Bob being rude").contains("[Bob] You have been muted. Reason: being rude"));
        String out = run("Bob: hello");
        // The muted line is not broadcast; Bob only gets the refusal.
        assertTrue(out.contains("[Bob] You are muted and cannot chat.") && !out.contains("Bob hello"), out);
        // The mute outlives a restart.
        restart();
        join("Bob");
        assertTrue(run("Bob: hello").contains("You are muted and cannot chat."));
        assertTrue(run("/unmute Bob").contains("[Bob] You have been unmuted."));
        assertTrue(run("Bob: hello").contains("[Bob] Bob hello"));
        // A second unmute reports that Bob is not muted.
        assertTrue(run("/unmute Bob").contains("Bob is not muted."));
    }

    @Test
    void muteDurations() throws Exception {
        start();
        join("Alice", "Bob", "Carol");
        // The uppercase "1S" is read as one second: after the 1100 ms sleep, Alice chats freely
        // again.
        run("/mute Alice 1S");
        assertTrue(run("/mute Bob 1m spam").contains("Reason: spam"));
        // "10x" is not a duration, so all of "10x spam" becomes the reason and Carol's mute does
        // not lapse with the others.
        assertTrue(run("/mute Carol 10x spam").contains("Reason: 10x spam"));
        Thread.sleep(1100);
        assertTrue(run("Alice: free").contains("[Bob] Alice free"));
        // Bob's one-minute mute still holds after the sleep.
        assertTrue(run("Bob: hi").contains("You are muted"));
        assertTrue(run("Carol: hi").contains("You are muted"));
    }

    @Test
    void afkByCommandAndIdleEndsOnActivity() throws Exception {
        start("essentials.afk.auto-minutes", 0);
        join("Alice", "Bob");
        String out = run("Alice: /afk");
        assertTrue(out.contains("[Alice] You are now AFK.") && out.contains("[Bob] Alice is now AFK."), out);
        out = run("Alice: /afk");
        assertTrue(out.contains("[Alice] You are no longer AFK.") && out.contains("[Bob] Alice is no longer AFK."), out);
        // At 20 ticks per second, 600 ticks are 30 seconds of idleness, after which both Alice and
        // Bob are set AFK; Alice also sees Bob's notice.
        out = run("tick 600");
        assertTrue(out.contains("[Alice] You were set AFK due to inactivity.") && out.contains("[Alice] Bob is now AFK."), out);
        // Moving, chatting and running a command each end AFK.
        assertTrue(run("move Alice 1 64 1").contains("[Alice] You are no longer AFK."));
        assertTrue(run("Bob: hi").contains("[Bob] You are no longer AFK."));
        run("tick 600");
        assertTrue(run("Alice: /spawn").contains("[Alice] You are no longer AFK."));
    }

    @Test
    void idleLimitCountsFromReloadAndFromAfkOff() throws Exception {
        start();
        join("Bob", "Carol");
        // Carol turns AFK on after the reload.
        run("/essentialsexpert reload", "Carol: /afk");
        // The private afkManager field is read by reflection so reloadSettings can be called with
        // 1000L and false; the later 1100 ms sleep outlasts that limit.
        Field field = EssentialsExpert.class.getDeclaredField("afkManager");
        field.setAccessible(true);
        ((AfkManager) field.get(server.getServer().getPluginManager().getPlugin("EssentialsExpert"))).reloadSettings(1000L, false);
        run("tick 600");
        Thread.sleep(1100);
        // Turning Carol's AFK off restarts her idle count, so after the next 600 ticks only Bob,
        // idle since the reload, is set AFK.
        String out = run("Carol: /afk", "tick 600");
        assertTrue(out.contains("[Bob] You were set AFK due to inactivity.") && !out.contains("[Carol] You were set AFK"), out);
    }

    @Test
    void joinAndQuitMessages() throws Exception {
        // Sets a first-join welcome, an empty quit message and a latest version for the update
        // notice.
        start("essentials.join-messages.first-join", "<gold>Welcome {player}!",
                "essentials.join-messages.quit", "", "essentials.latest-version", "1.2.0");
        String out = join("Alice");
        // The first join gets only the welcome and no update notice.
        assertTrue(out.contains("[Alice] Welcome Alice!") && !out.contains("Update available"), out);
        // With the quit message empty, quitting prints nothing that names Alice.
        assertFalse(run("quit Alice").contains("Alice"));
        out = join("Alice");
        // The second join gets the normal join line and the update notice.
        assertTrue(out.contains("[Alice] + Alice") && out.contains("[Alice] Update available: 1.0.0 -> 1.2.0"), out);
    }
}
