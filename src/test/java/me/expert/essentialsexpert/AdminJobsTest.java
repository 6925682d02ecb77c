/*
 * End-to-end checks of bug reports, reload and debug logging. Each test starts the server, joins
 * players, sends commands and chat through run, and asserts on the returned transcript, where each
 * line is tagged with who received it.
 */
package me.expert.essentialsexpert;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.Test;

class AdminJobsTest extends ServerTestBase {
    /**
     * Counts non-overlapping occurrences; the -1 limit keeps trailing empty parts, so "x,x," split
     * on "," gives 3 parts, meaning 2, and a match at the very end still counts.
     */
    private static int count(String text, String part) {
        return text.split(java.util.regex.Pattern.quote(part), -1).length - 1;
    }

    /**
     * Rewrites one key of a file under plugins/EssentialsExpert in the test directory, for a later
     * reload or restart to pick up.
     */
    private void edit(String file, String key, Object value) throws Exception {
        File f = new File(dir.toFile(), "plugins/EssentialsExpert/" + file);
        YamlConfiguration yaml = YamlConfiguration.loadConfiguration(f);
        yaml.set(key, value);
        yaml.save(f);
    }

    @Test
    void bugReportsAlertStaffLimitAndSurviveRestart() throws Exception {
        start();
        join("Alice", "Bob");
        // Bob loses the receive permission so only Alice gets the staff alert, and his position
        // becomes the stored report location.
        run("perm Bob essentialsexpert.bugreport.receive false", "move Bob 5 70 -3");
        String out = run("Bob: /bugreport chest <red>is empty");
        assertTrue(out.contains("[Bob] Bug report submitted."));
        assertTrue(out.contains("[Alice] New bug report #1 from Bob: chest <red>is empty [Teleport]{click:run_command /bugtp 1}"));
        assertFalse(out.contains("[Bob] New bug report"));
        run("Bob: /bugreport two", "Bob: /bugreport three");
        // Three reports fill the limit, so the fourth is refused and report #4 never exists, which
        // is why /bugtp 4 fails.
        assertEquals("[Bob] You reached the report limit.", run("Bob: /bugreport four"));
        assertTrue(run("Alice: /bugtp 1", "show Alice").contains("at world 5.0 70.0 -3.0"));
        assertEquals("[Alice] That bug report location is unavailable.", run("Alice: /bugtp 4"));
        assertEquals("[Bob] You do not have permission to use this command.", run("Bob: /bugtp 1"));
        // After the restart, the limit and report #3 with its location are still in force.
        restart();
        join("Alice", "Bob");
        assertEquals("[Bob] You reached the report limit.", run("Bob: /bugreport again"));
        assertTrue(run("Alice: /bugtp 3", "show Alice").contains("[Alice] Teleported to bug report #3.\n[Server] Alice: at world 5.0 70.0 -3.0"));
    }

    @Test
    void reloadAppliesEditsAndListenersFireOnce() throws Exception {
        start();
        join("Alice");
        assertTrue(run("Alice: hello").contains("[Alice] Alice hello"));
        edit("config.yml", "chat.format", "[C] {DISPLAYNAME}: {MESSAGE}");
        edit("config.yml", "essentials.join-messages.join", "Welcome back {player}");
        edit("config.yml", "debug", true);
        edit("messages.yml", "reload-success", "Reloaded!");
        assertTrue(run("/essentialsexpert reload").endsWith("\n[Console] Reloaded!"));
        assertTrue(run("Alice: /essentialsexpert reload").endsWith("\n[Alice] Reloaded!"));
        assertEquals("[Alice] [C] Alice: hi\n[Console] [C] Alice: hi", run("Alice: hi"));
        // Exactly one debug line after two reloads shows the command is logged once, not once per
        // reload.
        assertEquals(1, count(run("Alice: /heal"), "[Debug] Command Alice: /heal"));
        run("sign Alice 0 64 0 [buy]/x//");
        assertEquals("[Alice] Sign shop hook is enabled for [buy] signs.", run("use Alice 0 64 0"));
        run("quit Alice");
        // One welcome line after rejoining shows the join handling also fires only once.
        assertEquals(1, count(join("Alice"), "[Alice] Welcome back Alice"));
    }

    @Test
    void debugLogsEachPlayerCommand() throws Exception {
        start("debug", true);
        join("Alice");
        assertTrue(run("Alice: /heal").contains("[Debug] Command Alice: /heal"));
        assertTrue(run("Alice: /nosuch a b").contains("[Debug] Command Alice: /nosuch a b"));
        edit("config.yml", "debug", false);
        run("/essentialsexpert reload");
        assertFalse(run("Alice: /heal").contains("[Debug]"));
    }
}
