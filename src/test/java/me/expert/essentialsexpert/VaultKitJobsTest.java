/*
 * Drives a started server through console lines and checks the player vault and kit commands
 * against the output that run() returns. Vault items survive reopening and a restart, and /pv
 * accepts only the numbers granted by essentialsexpert.vault.N permissions. A second viewer of a
 * vault cannot move items, kits are listed and handed out per kit permission, and setting
 * kits.enabled to false refuses /kit. Each test calls start() before join() or run().
 */
package me.expert.essentialsexpert;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.bukkit.Bukkit;
import org.junit.jupiter.api.Test;

class VaultKitJobsTest extends ServerTestBase {
    @Test
    void vaultKeepsItemsWhenOpenedAgainAndAfterRestart() throws Exception {
        start();
        join("Alice");
        run("give Alice DIAMOND 5");
        assertTrue(run("Alice: /pv 2").contains("Opened player vault #2."));
        // With 54 vault slots and 27 main slots first, raw slot 81 is hotbar slot 0, the held slot
        // the diamonds were given into. The first click lifts them onto the cursor and the second
        // drops them into vault slot 0.
        run("click Alice 81", "click Alice 0");
        // opened again while still open
        assertTrue(run("Alice: /pv 2", "show Alice").contains("view 0: DIAMOND x5"));
        run("close Alice");
        restart();
        join("Alice");
        String shown = run("Alice: /pv 2", "show Alice");
        // 'main hand empty' shows the diamonds were moved into the vault, not copied, and that
        // they were read back after restart().
        assertTrue(shown.contains("view 0: DIAMOND x5") && shown.contains("main hand empty"), shown);
        assertFalse(run("Alice: /pv 1", "show Alice").contains("DIAMOND"));
    }

    @Test
    void vaultNumbersFollowThePermissions() throws Exception {
        start();
        // Carol gets the module and command permissions but no vault number.
        run("join Carol 10.0.0.99", "perm Carol essentialsexpert.module.playervaults true", "perm Carol essentialsexpert.command.pv true");
        assertTrue(run("Carol: /pv").contains("You do not have access to any player vaults."));
        run("perm Carol essentialsexpert.vault.2 true");
        assertTrue(run("Carol: /pv 3").contains("You can access vaults 1 through 2."));
        assertTrue(run("Carol: /pv 2").contains("Opened player vault #2."));
    }

    @Test
    void anotherViewerCannotChangeTheVault() throws Exception {
        start();
        join("Alice", "Bob");
        run("give Alice DIAMOND 5", "Alice: /pv", "click Alice 81", "click Alice 0", "close Alice", "Alice: /pv", "give Bob GOLD_INGOT 3");
        // Bob opens Alice's vault inventory directly, without /pv, while Alice still has it open.
        Bukkit.getPlayerExact("Bob").openInventory(Bukkit.getPlayerExact("Alice").getOpenInventory().getTopInventory());
        run("click Bob 0", "click Bob 81 shift", "close Bob", "close Alice", "Alice: /pv");
        String shown = run("show Alice") + run("show Bob");
        assertTrue(shown.contains("view 0: DIAMOND x5") && shown.contains("Bob: main hand GOLD_INGOT x3"), shown);
        // A shift-click would put the gold into slot 1, the first empty vault slot, so neither
        // that nor an item in Bob's inventory slot 1 may appear.
        assertFalse(shown.contains("view 1:") || shown.contains("Bob: inventory 1"), shown);
    }

    @Test
    void kitsAreListedAndGivenWithTheirPermission() throws Exception {
        start();
        join("Alice");
        assertTrue(run("Alice: /kit").contains("Available kits: starter"));
        assertTrue(run("Alice: /kit starter").contains("Given kit starter."));
        String shown = run("show Alice");
        assertTrue(shown.contains("STONE_SWORD x1") && shown.contains("BREAD x16"), shown);
        assertTrue(run("Alice: /kit nope").contains("That kit does not exist."));
        run("join Carol 10.0.0.99", "perm Carol essentialsexpert.module.essentials true", "perm Carol essentialsexpert.command.kit true");
        assertTrue(run("Carol: /kit starter").contains("You do not have permission for that kit."));
        run("perm Carol essentialsexpert.command.kit.starter true");
        assertTrue(run("Carol: /kit starter", "show Carol").contains("BREAD x16"));
    }

    @Test
    void kitsAreOffWhenDisabled() throws Exception {
        start("kits.enabled", false);
        join("Alice");
        assertTrue(run("Alice: /kit starter").contains("Kits are disabled in config."));
        assertTrue(run("show Alice").contains("main hand empty"));
    }
}
