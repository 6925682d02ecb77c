/*
 * Handles /tempban: adds a known player's name to the server's name ban list with an expiry worked
 * out by DurationParser. It kicks the player if online and confirms to the sender. The duration
 * token is checked with isDurationToken before parseMillis turns it into milliseconds.
 */
package me.expert.essentialsexpert.commands;

import java.util.Arrays;
import java.util.Date;

import me.expert.essentialsexpert.util.DurationParser;
import me.expert.essentialsexpert.util.MessageUtil;

import org.bukkit.BanList;
import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class TempBanCommand implements CommandExecutor {
    private final MessageUtil messageUtil;

    public TempBanCommand(MessageUtil messageUtil) {
        this.messageUtil = messageUtil;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!sender.hasPermission("essentialsexpert.command.tempban")) {
            messageUtil.send(sender, "<red>You do not have permission to use this command.");
            return true;
        }
        if (args.length < 2) {
            messageUtil.send(sender, "<yellow>Usage: /tempban <player> <duration> [reason]");
            return true;
        }

        OfflinePlayer target = Bukkit.getOfflinePlayer(args[0]);
        if (!target.isOnline() && !target.hasPlayedBefore()) {
            messageUtil.send(sender, "<red>Player not found.");
            return true;
        }
        // Validation comes before parsing, so parseMillis is only reached with a token the check
        // has accepted.
        if (!DurationParser.isDurationToken(args[1])) {
            messageUtil.send(sender, "<red>Invalid duration. Use for example 30s, 10m, 2h or 7d.");
            return true;
        }
        String targetName = target.getName() != null ? target.getName() : args[0];
        // The expiry is an absolute time: the current clock plus the parsed milliseconds.
        Date expires = new Date(System.currentTimeMillis() + DurationParser.parseMillis(args[1]));
        // The reason starts at the third argument, because the second one is the duration.
        String reason = args.length > 2 ? String.join(" ", Arrays.copyOfRange(args, 2, args.length)) : "Banned by an operator.";

        Bukkit.getBanList(BanList.Type.NAME).addBan(targetName, reason, expires, sender.getName());
        Player online = target.getPlayer();
        if (online != null) {
            // The kick and the confirmation repeat the duration as typed, not the computed expiry
            // time.
            online.kick(messageUtil.parse("<red>You have been banned for " + args[1] + ". <gray>Reason: <white>" + reason));
        }
        messageUtil.send(sender, "<green>Banned <yellow>" + targetName + "<green> for " + args[1] + ".");
        return true;
    }
}
