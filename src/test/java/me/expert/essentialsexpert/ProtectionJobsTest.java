/*
 * Checks the protection settings, the anti-build blacklist and special signs through event lines
 * run on the console. Each event line prints whether the plugin cancelled it, and the
 * assertCancelled helper reads that from the end of the output. Health shown afterwards proves
 * which damage went through.
 */
package me.expert.essentialsexpert;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.bukkit.Bukkit;
import org.junit.jupiter.api.Test;

class ProtectionJobsTest extends ServerTestBase {
    /**
     * Runs each line on its own and asserts its output ends in ": cancelled" or ": not cancelled"
     * as requested.
     */
    private void assertCancelled(boolean cancelled, String... lines) {
        for (String line : lines) {
            assertTrue(run(line).endsWith(cancelled ? ": cancelled" : ": not cancelled"), line);
        }
    }

    @Test
    void falseKeysCancelTheirEvents() throws Exception {
        start("protection.fall-damage", false, "protection.drowning-damage", false, "protection.suffocation-damage", false,
                "protection.fire-damage", false, "protection.contact-damage", false, "protection.pvp", false,
                "protection.fire-spread", false, "protection.tnt", false);
        join("Alice", "Bob");
        // LAVA falls under fire-damage, the hit under pvp, the spread ignition and fire spread
        // under fire-spread, and the TNT explosion under tnt.
        assertCancelled(true, "damage Alice FALL 2", "damage Alice DROWNING 2", "damage Alice SUFFOCATION 2",
                "damage Alice FIRE 2", "damage Alice LAVA 2", "damage Alice CONTACT 2", "hit Bob Alice 2",
                "ignite 0 64 0 SPREAD", "spread 0 64 0 FIRE", "explode TNT");
        // Starvation has no key, and flint-and-steel ignition and grass spread are not fire
        // spread, so these pass.
        assertCancelled(false, "damage Alice STARVATION 2", "ignite 0 64 0 FLINT_AND_STEEL", "spread 5 64 0 GRASS_BLOCK");
        // Of all the damage above, only the 2 points of starvation went through: 20 minus 2 is 18.
        assertTrue(run("show Alice").contains("health 18.0/20.0"));
    }

    @Test
    void missingOrTrueKeysLetEventsThrough() throws Exception {
        // Null removes a key from the config, so pvp and tnt are missing; fall damage is
        // explicitly true.
        start("protection.pvp", null, "protection.tnt", null, "protection.fall-damage", true);
        join("Alice", "Bob");
        assertCancelled(false, "damage Alice FALL 2", "damage Alice FIRE 2", "hit Bob Alice 2", "ignite 0 64 0 SPREAD",
                "spread 0 64 0 FIRE", "explode TNT");
        // Fall, fire and the hit each took 2 points: 20 minus 6 is 14.
        assertTrue(run("show Alice").contains("health 14.0/20.0"));
    }

    @Test
    void antiBuildBlocksListedMaterialsWithoutPermission() throws Exception {
        // One entry is lowercase and one uppercase, and both are matched.
        start("protection.anti-build.blacklist", List.of("tnt", "BEDROCK"));
        join("Alice", "Bob", "Carl");
        // Alice lacks the bypass and both material permissions; Carl lacks the bypass and bedrock
        // only; Bob keeps everything.
        run("perm Alice essentialsexpert.antibuild.bypass false", "perm Alice essentialsexpert.antibuild.tnt false",
                "perm Alice essentialsexpert.antibuild.bedrock false", "perm Carl essentialsexpert.antibuild.bypass false",
                "perm Carl essentialsexpert.antibuild.bedrock false");
        // The exact output is the refusal to Alice followed by the cancellation.
        assertEquals("[Alice] You cannot build with tnt.\n[Server] BlockPlaceEvent: cancelled", run("place Alice TNT 1 64 1"));
        // Stone is not listed, Bob keeps all permissions and Carl keeps the tnt one.
        assertCancelled(false, "place Alice STONE 1 64 1", "place Bob BEDROCK 2 64 2", "place Carl TNT 3 64 3");
        // Breaking the bedrock Bob placed is blocked for Alice as well.
        assertTrue(run("break Alice 2 64 2").contains("[Alice] You cannot build with bedrock."));
        assertCancelled(true, "place Carl BEDROCK 4 64 4");
        // Alice may break her own stone, and Bob may break his bedrock.
        assertCancelled(false, "break Alice 1 64 1", "break Bob 2 64 2");
    }

    @Test
    void signsNeedCreatePermissionAndAct() throws Exception {
        start();
        join("Alice", "Bob");
        run("perm Bob essentialsexpert.signs.create false", "perm Bob essentialsexpert.signs.heal false");
        // A special first line is recognised in plain form, with a colour code and lowercase, and
        // with a trailing space.
        for (String first : List.of("[Heal]", "&a[heal]", "[buy] ")) {
            // The sign lines are given separated by slashes, four in all.
            assertTrue(run("sign Bob 0 64 0 " + first + "/x//").contains("[Bob] You do not have permission to create special signs."), first);
        }
        // A plain sign needs no permission, and its colour codes are turned into formatting.
        assertTrue(run("sign Bob 0 64 1 hello &cred/&aline//").contains("Sign at 0 64 1: hello red | line"));
        run("sign Alice 0 64 0 [heal]/&cfree//", "sign Alice 0 64 2 [buy]/DIAMOND/1/10", "sign Alice 0 64 3 [sell]/DIAMOND/1/5");
        run("damage Alice FALL 5", "damage Bob FALL 5");
        Bukkit.getPlayerExact("Alice").setFoodLevel(4);
        // The heal sign also restores the food lowered above.
        assertTrue(run("use Alice 0 64 0").contains("[Alice] You were healed by a sign."));
        assertTrue(run("show Alice").contains("health 20.0/20.0, food 20"));
        // Bob lacks the heal sign permission, so using it prints nothing and leaves his health at
        // 15.
        assertEquals("", run("use Bob 0 64 0"));
        assertTrue(run("show Bob").contains("health 15.0/20.0"));
        // Buy and sell signs only report the shop hook.
        assertTrue(run("use Alice 0 64 2").contains("[Alice] Sign shop hook is enabled for [buy] signs."));
        assertTrue(run("use Alice 0 64 3").contains("[Alice] Sign shop hook is enabled for [sell] signs."));
    }

    @Test
    void disabledSignsDoNothing() throws Exception {
        start("essentials.signs.enabled", false);
        join("Alice", "Bob");
        run("perm Bob essentialsexpert.signs.create false", "damage Alice FALL 5");
        // With signs disabled, creation is not blocked and the text is left raw, colour code
        // included.
        assertTrue(run("sign Bob 0 64 0 [heal]/&cx//").contains("not cancelled\n[Server] Sign at 0 64 0: [heal] | &cx"));
        assertEquals("", run("use Alice 0 64 0"));
        assertTrue(run("show Alice").contains("health 15.0/20.0"));
    }
}
