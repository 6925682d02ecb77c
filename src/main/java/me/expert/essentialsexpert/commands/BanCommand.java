/*
 * Handles /ban: adds a known player's name to the server's name ban list with no end, kicks them
 * if they are online, and confirms to the sender. Replies are tag strings such as "<red>...",
 * which MessageUtil sends or parses into a kick message.
 */
package me.expert.essentialsexpert.commands;

import java.util.Arrays;

import me.expert.essentialsexpert.util.MessageUtil;

import org.bukkit.BanList;
import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class BanCommand implements CommandExecutor {
    private final MessageUtil messageUtil;

    public BanCommand(MessageUtil messageUtil) {
        this.messageUtil = messageUtil;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!sender.hasPermission("essentialsexpert.command.ban")) {
            messageUtil.send(sender, "<red>You do not have permission to use this command.");
            return true;
        }
        if (args.length < 1) {
            messageUtil.send(sender, "<yellow>Usage: /ban <player> [reason]");
            return true;
        }

        // Only a player who is online now or has joined before counts as known; any other name
        // stops here and nothing is banned.
        OfflinePlayer target = Bukkit.getOfflinePlayer(args[0]);
        if (!target.isOnline() && !target.hasPlayedBefore()) {
            messageUtil.send(sender, "<red>Player not found.");
            return true;
        }
        String targetName = target.getName() != null ? target.getName() : args[0];
        // Every word after the name joins the reason with single spaces, so "/ban Steve spam in
        // chat" gives "spam in chat". A bare name gets the default reason.
        String reason = args.length > 1 ? String.join(" ", Arrays.copyOfRange(args, 1, args.length)) : "Banned by an operator.";

        // A null expiry means the ban never ends.
        Bukkit.getBanList(BanList.Type.NAME).addBan(targetName, reason, null, sender.getName());
        // getPlayer is null for an offline target, so no kick happens; the ban list then keeps
        // them out when they next try to join.
        Player online = target.getPlayer();
        if (online != null) {
            online.kick(messageUtil.parse("<red>You have been banned. <gray>Reason: <white>" + reason));
        }
        messageUtil.send(sender, "<green>Banned <yellow>" + targetName + "<green>.");
        return true;
    }
}
