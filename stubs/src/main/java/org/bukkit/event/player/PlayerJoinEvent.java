// Stand-in for the Bukkit API type org.bukkit.event.player.PlayerJoinEvent (not Bukkit itself).
package org.bukkit.event.player;

import net.kyori.adventure.text.Component;

import org.bukkit.entity.Player;
import org.bukkit.event.HandlerList;

public class PlayerJoinEvent extends PlayerEvent {
    private static final HandlerList HANDLERS = new HandlerList();

    public static HandlerList getHandlerList() { return HANDLERS; }

    @Override
    public HandlerList getHandlers() { return HANDLERS; }

    private Component joinMessage;

    public PlayerJoinEvent(Player who, Component joinMessage) {
        super(who);
        this.joinMessage = joinMessage;
    }

    public Component joinMessage() { return joinMessage; }

    public void joinMessage(Component joinMessage) { this.joinMessage = joinMessage; }
}
