/*
 * Checks the per-player commands through console lines: game mode by name, letter, number and
 * shortcut, flight, healing, feeding, speed, repair, enchanting, the ender chest and world time
 * and weather. Each test runs a command as a player or from the console, then reads the resulting
 * state back with a "show" line. Console forms without a target must name a player.
 */
package me.expert.essentialsexpert;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.bukkit.Bukkit;
import org.junit.jupiter.api.Test;

class PlayerCommandJobsTest extends ServerTestBase {
    @Test
    void gamemodeTakesNamesLettersNumbersAndShortcuts() throws Exception {
        start();
        join("Alice", "Bob");
        // Each row holds the command to run, the player to inspect and the game mode expected
        // afterwards.
        String[][] cases = {{"Alice: /gamemode creative", "Alice", "CREATIVE"}, {"Alice: /gm a", "Alice", "ADVENTURE"},
            {"Alice: /gamemode 3 Bob", "Bob", "SPECTATOR"}, {"Alice: /gamemode 0", "Alice", "SURVIVAL"}, {"Alice: /gmc", "Alice", "CREATIVE"},
            {"/gms Bob", "Bob", "SURVIVAL"}, {"Alice: /gma", "Alice", "ADVENTURE"}, {"Alice: /gmsp Bob", "Bob", "SPECTATOR"}};
        for (String[] c : cases) {
            // The command line is used as the failure message, so a failing row names itself.
            assertTrue(run(c[0], "show " + c[1]).contains("game mode " + c[2]), c[0]);
        }
        assertTrue(run("Alice: /gamemode x").contains("[Alice] Invalid gamemode."));
        // A shortcut or a bare mode from the console needs a target player.
        assertTrue(run("/gmc").contains("[Console] Console must specify a player."));
        assertTrue(run("/gamemode 1").contains("[Console] Console must specify a player."));
        assertTrue(run("/gmc Nobody").contains("[Console] Player not found."));
    }

    @Test
    void flyHealFeedAndSpeedChangeTheState() throws Exception {
        start();
        join("Alice", "Bob");
        assertTrue(run("Alice: /fly", "show Alice").contains("flight allowed true"));
        assertTrue(run("/fly Bob", "show Bob").contains("flight allowed true"));
        // A second /fly on the same player switches flight back off.
        assertTrue(run("/fly Bob", "show Bob").contains("flight allowed false"));
        // Seven points of fall damage are taken first, so the full health shown proves /heal
        // worked.
        run("damage Alice FALL 7");
        assertTrue(run("/heal Alice", "show Alice").contains("health 20.0/20.0"));
        // Food is lowered straight on the Bukkit player so /feed has something to restore.
        Bukkit.getPlayerExact("Bob").setFoodLevel(4);
        assertTrue(run("Bob: /feed", "show Bob").contains("food 20,"));
        for (String c : new String[] {"/fly", "/heal", "/feed"}) {
            assertTrue(run(c).contains("[Console] Console must specify a player."), c);
        }
        // The speed is the number divided by ten: 5 becomes a walk speed of 0.5.
        assertTrue(run("Alice: /speed 5", "show Alice").contains("walk speed 0.5"));
        // In spectator the player flies, so /speed 4 sets the fly speed to 0.4 instead.
        assertTrue(run("Alice: /gmsp", "Alice: /speed 4", "show Alice").contains("fly speed 0.4"));
        assertTrue(run("Alice: /speed 11").contains("Speed must be a number from 1 to 10."));
    }

    @Test
    void repairAndEnchantWorkOnTheHeldItemWhereTheyFit() throws Exception {
        start();
        join("Alice");
        // The trailing 100 leaves the sword with damage, which /repair must clear from the shown
        // state.
        run("give Alice DIAMOND_SWORD 1 100");
        assertFalse(run("Alice: /repair", "show Alice").contains("damage"));
        assertTrue(run("Alice: /enchant sharpness 5", "show Alice").contains("main hand DIAMOND_SWORD x1 enchants [sharpness 5]"));
        assertTrue(run("Alice: /enchant knockback 255").contains("Applied knockback 255"));
        // Levels are accepted from 1 to 255 inclusive; 256 and 0 are both refused.
        assertTrue(run("Alice: /enchant sharpness 256").contains("Level must be between 1 and 255."));
        assertTrue(run("Alice: /enchant sharpness 0").contains("Level must be between 1 and 255."));
        // Namespaced enchantment keys are not recognised.
        assertTrue(run("Alice: /enchant minecraft:sharpness 5").contains("[Alice] Unknown enchantment."));
        run("give Alice STICK");
        // The stick is now in the main hand, so a sword enchantment does not fit it.
        assertTrue(run("Alice: /enchant sharpness 1").contains("This enchantment cannot be applied to that item."));
        assertTrue(run("Alice: /repair").contains("This item cannot be repaired."));
        // The refused enchantment left the stick without any enchants.
        assertFalse(run("show Alice").contains("STICK x1 enchants"));
    }

    @Test
    void enderchestKeepsWhatIsPutIn() throws Exception {
        start();
        join("Alice");
        run("give Alice DIAMOND 5");
        assertTrue(run("Alice: /enderchest").contains("Opened your ender chest."));
        // In the 27-slot chest view, raw slot 54 is past the chest and the 27 main-inventory
        // slots, at the first hotbar slot holding the diamonds; the two clicks move them to chest
        // slot 3.
        run("click Alice 54", "click Alice 3", "close Alice", "Alice: /enderchest");
        String shown = run("show Alice");
        // The stack is both stored in the ender chest and shown again when the chest is reopened.
        assertTrue(shown.contains("ender chest 3: DIAMOND x5") && shown.contains("view 3: DIAMOND x5"), shown);
    }

    @Test
    void dayNightSunRainChangeThePlayersWorld() throws Exception {
        start();
        join("Alice");
        // Night sets the time to 13000 and day to 1000.
        assertTrue(run("Alice: /night", "show world").contains("time 13000"));
        assertTrue(run("Alice: /day", "show world").contains("time 1000,"));
        assertTrue(run("Alice: /rain", "show world").contains("storm true"));
        assertTrue(run("Alice: /sun", "show world").contains("storm false"));
        // The command acts on the player's own world: after the move, night is set in the nether.
        run("move Alice 0 64 0 nether", "Alice: /night");
        assertTrue(run("show world").contains("world nether: time 13000"));
    }
}
