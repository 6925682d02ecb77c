/*
 * Sends each player command that is not already cancelled to DebugLogger.info, with the player's
 * name and the command line as typed.
 */
package me.expert.essentialsexpert.listeners;

import me.expert.essentialsexpert.util.DebugLogger;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;

public class DebugCommandListener implements Listener {

    @EventHandler(ignoreCancelled = true)
    public void onCommand(PlayerCommandPreprocessEvent event) {
        DebugLogger.info("Command " + event.getPlayer().getName() + ": " + event.getMessage());
    }
}
