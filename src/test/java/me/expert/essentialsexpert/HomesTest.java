package me.expert.essentialsexpert;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class HomesTest extends ServerTestBase {
    @Test
    void homeTakesThePlayerBack() throws Exception {
        start();
        join("Alice");
        assertTrue(run("Alice: /sethome base").contains("[Alice] Home 'base' set."));
        run("move Alice 10 64 10");
        assertTrue(run("Alice: /home base", "show Alice").contains("at world 0.5 64.0 0.5"));
        restart();
        join("Alice");
        assertTrue(run("Alice: /home base").contains("Teleported to home 'base'"));
    }
}
