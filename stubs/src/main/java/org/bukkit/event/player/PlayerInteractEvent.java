// Stand-in for the Bukkit API type org.bukkit.event.player.PlayerInteractEvent (not Bukkit itself).
package org.bukkit.event.player;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;
import org.bukkit.event.block.Action;

public class PlayerInteractEvent extends PlayerEvent implements Cancellable {
    private static final HandlerList HANDLERS = new HandlerList();

    public static HandlerList getHandlerList() { return HANDLERS; }

    @Override
    public HandlerList getHandlers() { return HANDLERS; }

    /**
     * A plain flag here; Bukkit's setCancelled sets the block-use and item-use results, and
     * isCancelled reads the block-use one.
     */
    private boolean cancelled;

    @Override
    public boolean isCancelled() { return cancelled; }

    @Override
    public void setCancelled(boolean cancel) { cancelled = cancel; }

    private final Action action;
    private final Block block;

    public PlayerInteractEvent(Player who, Action action, Block clickedBlock) {
        super(who);
        this.action = action;
        this.block = clickedBlock;
    }

    public Action getAction() { return action; }

    public Block getClickedBlock() { return block; }
}
