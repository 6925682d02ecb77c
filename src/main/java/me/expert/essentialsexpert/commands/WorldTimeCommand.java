/*
 * Sets the time of the player's current world to a tick value fixed at construction and reports it
 * with a configurable message. Because permission, time and message key are all constructor
 * arguments, one class can serve several commands that differ only in those values.
 */
package me.expert.essentialsexpert.commands;

import me.expert.essentialsexpert.util.MessageUtil;

import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class WorldTimeCommand implements CommandExecutor {
    private final MessageUtil messageUtil;
    private final String permission;
    private final long time;
    private final String messageKey;
    private final String fallback;

    public WorldTimeCommand(MessageUtil messageUtil, String permission, long time, String messageKey, String fallback) {
        this.messageUtil = messageUtil;
        this.permission = permission;
        this.time = time;
        this.messageKey = messageKey;
        this.fallback = fallback;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Only players are accepted, since the world to change is taken from the sender's
        // position.
        if (!(sender instanceof Player player)) {
            messageUtil.send(sender, "<red>Only players can use this command.");
            return true;
        }
        if (!player.hasPermission(permission)) {
            messageUtil.send(player, "<red>You do not have permission to use this command.");
            return true;
        }

        World world = player.getWorld();
        world.setTime(time);
        // The message is looked up by key with the fallback passed along, and every "{world}" in
        // it is replaced by the world's name.
        messageUtil.send(player, messageUtil.getMessage(messageKey, fallback).replace("{world}", world.getName()));
        return true;
    }
}
