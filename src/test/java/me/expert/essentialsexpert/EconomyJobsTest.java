/*
 * Checks balances, /pay and /eco through console lines, most of them twice through a parameterized
 * flag that starts the server with and without Vault. The balances helper prints both players'
 * balances from the console, so whole outputs can be compared exactly before and after a restart.
 * Config overrides set the starting balance and the min and max limits.
 */
package me.expert.essentialsexpert;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import me.expert.essentialsexpert.economy.EssentialsEconomyProvider;
import net.milkbowl.vault.economy.Economy;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

class EconomyJobsTest extends ServerTestBase {
    /**
     * Returns the two console balance lines joined by a newline, the form the exact comparisons
     * below expect.
     */
    private String balances() {
        return run("/balance Alice", "/balance Bob");
    }

    @ParameterizedTest
    @ValueSource(booleans = {false, true})
    void joinOpensAccountAtStartingBalance(boolean vault) throws Exception {
        // The starting balance is overridden to 250, and each joining player's account opens at
        // that amount.
        start(vault, false, new Object[] {"economy.starting-balance", 250.0});
        join("Alice", "Bob");
        assertTrue(run("Alice: /balance").contains("[Alice] Balance: $250.00 Coins"));
        assertTrue(run("Alice: /balance Bob").contains("[Alice] Bob's balance: $250.00 Coins"));
        RegisteredServiceProvider<Economy> reg = server.getServer().getServicesManager().getRegistration(Economy.class);
        // The plugin's own economy is registered as the Vault provider only when the Vault flag is
        // on.
        assertEquals(vault, reg != null && reg.getProvider() instanceof EssentialsEconomyProvider);
    }

    @ParameterizedTest
    @ValueSource(booleans = {false, true})
    void payMovesMoneyOnlyWhenValid(boolean vault) throws Exception {
        start(vault, false, new Object[0]);
        join("Alice", "Bob");
        // Both start at 500.00; the final balances 379.46 and 620.54 mean the three sub-cent
        // payments moved 0.04 together, on top of the 120.50.
        run("Alice: /pay Bob 0.005", "Alice: /pay Bob 0.005", "Alice: /pay Bob 0.015");
        assertTrue(run("Alice: /pay Bob 120.5").contains("[Bob] You received $120.50 Coins from Alice."));
        // Each is refused: zero, a negative amount, a non-number, 380 against the 379.46 left, and
        // paying oneself.
        String out = run("Alice: /pay Bob 0", "Alice: /pay Bob -5", "Alice: /pay Bob abc", "Alice: /pay Bob 380", "Alice: /pay Alice 5");
        assertTrue(out.contains("enough money") && out.contains("cannot pay yourself") && out.contains("valid number"));
        String expected = "[Console] Alice's balance: $379.46 Coins\n[Console] Bob's balance: $620.54 Coins";
        assertEquals(expected, balances());
        restart();
        // The same two lines after a restart show the balances were saved.
        assertEquals(expected, balances());
    }

    @ParameterizedTest
    @ValueSource(booleans = {false, true})
    void ecoSetsAddsAndTakes(boolean vault) throws Exception {
        start(vault, false, new Object[0]);
        join("Alice");
        assertTrue(run("/eco set Alice 1000").contains("Updated Alice's balance to $1000.00 Coins."));
        assertTrue(run("/eco add Alice 50").contains("to $1050.00 Coins."));
        assertTrue(run("/eco take Alice 20").contains("to $1030.00 Coins."));
        assertTrue(run("/eco take Alice 1031").contains("Insufficient funds."));
        assertTrue(run("/eco add Alice -5", "/eco set Alice -5").contains("cannot be negative"));
        // NaN is refused with the same message as negative amounts.
        assertTrue(run("/eco add Alice NaN").contains("cannot be negative"));
        assertTrue(run("/balance Alice").contains("$1030.00 Coins"));
    }

    @Test
    void balancesStayWithinMinAndMax() throws Exception {
        // With the limits 100 and 1000, both players start at 500, as the later exact balance line
        // shows.
        start("economy.min-money", 100.0, "economy.max-money", 1000.0);
        join("Alice", "Bob");
        // 1001 is above the max, and adding 501 to 500 would also reach 1001.
        assertTrue(run("/eco set Alice 1001", "/eco add Alice 501").contains("Failed to set balance.\n[Console] Failed to add money."));
        // Taking 401 from 500 would leave 99, below the min.
        assertTrue(run("/eco take Alice 401").contains("Insufficient funds."));
        assertTrue(run("/eco set Alice 1000").contains("to $1000.00 Coins."));
        // Paying 901 out of 1000 would leave Alice at 99, below the min.
        assertTrue(run("Alice: /pay Bob 901").contains("You do not have enough money."));
        // Bob at 500 receiving 501 would exceed the max; as the next line shows, neither balance
        // moves.
        assertTrue(run("Alice: /pay Bob 501").contains("Payment failed."));
        assertEquals("[Console] Alice's balance: $1000.00 Coins\n[Console] Bob's balance: $500.00 Coins", balances());
        // Setting exactly the min is allowed.
        assertTrue(run("/eco set Alice 100").contains("to $100.00 Coins."));
    }
}
