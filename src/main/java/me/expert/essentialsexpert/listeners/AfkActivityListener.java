package me.expert.essentialsexpert.listeners;

import me.expert.essentialsexpert.manager.AfkManager;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerMoveEvent;

/**
 * Records movement, chat, commands and interaction as activity, which ends AFK.
 */
public class AfkActivityListener implements Listener {

    private final AfkManager afkManager;

    public AfkActivityListener(AfkManager afkManager) {
        this.afkManager = afkManager;
    }

    // Every move counts, head turns included.
    @EventHandler
    public void onMove(PlayerMoveEvent event) {
        this.afkManager.touch(event.getPlayer());
    }

    @EventHandler
    public void onChat(AsyncPlayerChatEvent event) {
        this.afkManager.touch(event.getPlayer());
    }

    @EventHandler
    public void onCommand(PlayerCommandPreprocessEvent event) {
        // /afk is left to AfkCommand; touching here would end AFK just before the toggle sets it again.
        if (event.getMessage().split(" ")[0].equalsIgnoreCase("/afk")) {
            return;
        }
        this.afkManager.touch(event.getPlayer());
    }

    @EventHandler
    public void onInteract(PlayerInteractEvent event) {
        this.afkManager.touch(event.getPlayer());
    }
}
