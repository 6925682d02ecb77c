// Stand-in for the Bukkit API type org.bukkit.event.player.AsyncPlayerPreLoginEvent (not Bukkit itself).
package org.bukkit.event.player;

import java.net.InetAddress;
import java.util.UUID;

import net.kyori.adventure.text.Component;

import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

public class AsyncPlayerPreLoginEvent extends Event {
    private static final HandlerList HANDLERS = new HandlerList();

    public static HandlerList getHandlerList() { return HANDLERS; }

    @Override
    public HandlerList getHandlers() { return HANDLERS; }

    public enum Result { ALLOWED, KICK_FULL, KICK_BANNED, KICK_WHITELIST, KICK_OTHER }

    private final InetAddress address;
    private Result result = Result.ALLOWED;
    private Component message = Component.empty();

    /**
     * The name and uniqueId arguments are ignored in this stub, unlike Bukkit, which keeps them
     * for getName and getUniqueId.
     */
    public AsyncPlayerPreLoginEvent(String name, InetAddress ipAddress, UUID uniqueId) {
        this.address = ipAddress;
    }

    public InetAddress getAddress() { return address; }

    public Result getLoginResult() { return result; }

    public Component kickMessage() { return message; }

    public void disallow(Result result, Component message) {
        this.result = result;
        this.message = message;
    }

    public void disallow(Result result, String message) { disallow(result, Component.text(message)); }
}
