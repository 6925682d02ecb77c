/*
 * Handles /tpdeny: takes the pending teleport request the same way TpAcceptCommand does but moves
 * nobody. The requester is told if they are online, and the denier always gets a confirmation.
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

public class TpDenyCommand implements CommandExecutor {
    private final TeleportRequestManager teleportRequestManager;
    private final MessageUtil messageUtil;

    public TpDenyCommand(TeleportRequestManager teleportRequestManager, MessageUtil messageUtil) {
        this.teleportRequestManager = teleportRequestManager;
        this.messageUtil = messageUtil;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player player)) {
            messageUtil.send(sender, "<red>Only players can use this command.");
            return true;
        }
        if (!player.hasPermission("essentialsexpert.command.tpdeny")) {
            messageUtil.send(player, "<red>You do not have permission to use this command.");
            return true;
        }

        // The same lookup as accept; null means nothing is pending for this player.
        UUID requesterId = teleportRequestManager.takeRequest(player);
        if (requesterId == null) {
            messageUtil.send(player, "<red>You have no pending teleport request.");
            return true;
        }
        Player requester = Bukkit.getPlayer(requesterId);
        // An offline requester gets no notice, but the denial is still confirmed to the player.
        if (requester != null) {
            messageUtil.send(requester, "<yellow>" + player.getName() + "<red> denied your teleport request.");
        }
        messageUtil.send(player, "<green>Teleport request denied.");
        return true;
    }
}
