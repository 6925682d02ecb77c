/*
 * Handles /tpa: records a request from the sender to one online player in TeleportRequestManager
 * and tells both sides. The receiver then answers with /tpaccept, which brings the sender to them,
 * or /tpdeny, which moves nobody.
 */
package me.expert.essentialsexpert.commands;

import me.expert.essentialsexpert.manager.TeleportRequestManager;
import me.expert.essentialsexpert.util.MessageUtil;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class TpaCommand implements CommandExecutor {
    private final TeleportRequestManager teleportRequestManager;
    private final MessageUtil messageUtil;

    public TpaCommand(TeleportRequestManager teleportRequestManager, MessageUtil messageUtil) {
        this.teleportRequestManager = teleportRequestManager;
        this.messageUtil = messageUtil;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player player)) {
            messageUtil.send(sender, "<red>Only players can use this command.");
            return true;
        }
        if (!player.hasPermission("essentialsexpert.command.tpa")) {
            messageUtil.send(player, "<red>You do not have permission to use this command.");
            return true;
        }
        if (args.length != 1) {
            messageUtil.send(player, "<yellow>Usage: /tpa <player>");
            return true;
        }

        Player target = Bukkit.getPlayerExact(args[0]);
        if (target == null) {
            messageUtil.send(player, "<red>Player not found.");
            return true;
        }
        // A request to yourself is refused before anything is recorded.
        if (target.equals(player)) {
            messageUtil.send(player, "<red>You cannot send a teleport request to yourself.");
            return true;
        }

        // The asker is passed first and the receiver second; the accept and deny commands later
        // look the request up by the receiver.
        teleportRequestManager.createRequest(player, target);
        messageUtil.send(player, "<green>Teleport request sent to <yellow>" + target.getName() + "<green>.");
        messageUtil.send(target, "<yellow>" + player.getName() + "<gold> wants to teleport to you. Type <yellow>/tpaccept<gold> or <yellow>/tpdeny<gold>.");
        return true;
    }
}
