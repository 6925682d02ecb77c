/*
 * Handles /tpaccept: asks TeleportRequestManager for the request pending for the accepting player
 * and moves the requester to the accepter's location. TpaCommand creates these requests and
 * TpDenyCommand uses the same takeRequest call to refuse one. The request is taken before the
 * requester's presence is checked.
 */
package me.expert.essentialsexpert.commands;

import java.util.UUID;

import me.expert.essentialsexpert.manager.TeleportRequestManager;
import me.expert.essentialsexpert.util.MessageUtil;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class TpAcceptCommand implements CommandExecutor {
    private final TeleportRequestManager teleportRequestManager;
    private final MessageUtil messageUtil;

    public TpAcceptCommand(TeleportRequestManager teleportRequestManager, MessageUtil messageUtil) {
        this.teleportRequestManager = teleportRequestManager;
        this.messageUtil = messageUtil;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player player)) {
            messageUtil.send(sender, "<red>Only players can use this command.");
            return true;
        }
        if (!player.hasPermission("essentialsexpert.command.tpaccept")) {
            messageUtil.send(player, "<red>You do not have permission to use this command.");
            return true;
        }

        // null means there is no pending request for this player.
        UUID requesterId = teleportRequestManager.takeRequest(player);
        if (requesterId == null) {
            messageUtil.send(player, "<red>You have no pending teleport request.");
            return true;
        }
        // getPlayer by UUID is null when the requester is not online, so nobody is moved.
        Player requester = Bukkit.getPlayer(requesterId);
        if (requester == null) {
            messageUtil.send(player, "<red>The player who sent the request is no longer online.");
            return true;
        }

        // The asker comes to the one who accepts.
        requester.teleport(player.getLocation());
        // Both sides are told: the requester gets the accepter's name and the accepter gets the
        // requester's name.
        messageUtil.send(requester, "<green>Teleported to <yellow>" + player.getName() + "<green>.");
        messageUtil.send(player, "<green>Accepted the teleport request from <yellow>" + requester.getName() + "<green>.");
        return true;
    }
}
