/*
 * Cancels chat from muted players and tells them so. It runs on the asynchronous chat thread at
 * default priority, so isMuted is called off the main thread. Later handlers that ignore cancelled
 * events, such as the chat formatter, then skip the line.
 */
package me.expert.essentialsexpert.listeners;

import me.expert.essentialsexpert.manager.PunishmentManager;
import me.expert.essentialsexpert.util.MessageUtil;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;

public class MuteChatListener implements Listener {

    private final PunishmentManager punishmentManager;
    private final MessageUtil messageUtil;

    public MuteChatListener(PunishmentManager punishmentManager, MessageUtil messageUtil) {
        this.punishmentManager = punishmentManager;
        this.messageUtil = messageUtil;
    }

    @EventHandler(ignoreCancelled = true)
    public void onChat(AsyncPlayerChatEvent event) {
        if (!punishmentManager.isMuted(event.getPlayer().getUniqueId())) {
            return;
        }
        event.setCancelled(true);
        messageUtil.send(event.getPlayer(), "<red>You are muted and cannot chat.");
    }
}
