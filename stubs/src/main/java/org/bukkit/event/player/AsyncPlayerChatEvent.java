// Stand-in for the Bukkit API type org.bukkit.event.player.AsyncPlayerChatEvent (not Bukkit itself).
package org.bukkit.event.player;

import java.util.Set;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;

/**
 * getFormat returns the fixed "<%1$s> %2$s", which is Bukkit's default, but unlike Bukkit it
 * cannot be changed.
 */
public class AsyncPlayerChatEvent extends PlayerEvent implements Cancellable {
    private static final HandlerList HANDLERS = new HandlerList();

    public static HandlerList getHandlerList() { return HANDLERS; }

    @Override
    public HandlerList getHandlers() { return HANDLERS; }

    private boolean cancelled;

    @Override
    public boolean isCancelled() { return cancelled; }

    @Override
    public void setCancelled(boolean cancel) { cancelled = cancel; }

    private String message;
    private final Set<Player> recipients;

    public AsyncPlayerChatEvent(Player who, String message, Set<Player> players) {
        super(who);
        this.message = message;
        this.recipients = players;
    }

    public String getMessage() { return message; }

    public String getFormat() { return "<%1$s> %2$s"; }

    public Set<Player> getRecipients() { return recipients; }
}
