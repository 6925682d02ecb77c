/*
 * Records a mute for a player, online or offline, through the punishment manager, with an optional
 * duration and a free-text reason. The argument parsing decides whether the second argument is a
 * duration or the first word of the reason. The muted player is told only if they are online at
 * that moment.
 */
package me.expert.essentialsexpert.commands;

import java.util.Arrays;

import me.expert.essentialsexpert.manager.PunishmentManager;
import me.expert.essentialsexpert.util.DebugLogger;
import me.expert.essentialsexpert.util.DurationParser;
import me.expert.essentialsexpert.util.MessageUtil;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class MuteCommand implements CommandExecutor {
    private final PunishmentManager punishmentManager;
    private final MessageUtil messageUtil;

    public MuteCommand(PunishmentManager punishmentManager, MessageUtil messageUtil) {
        this.punishmentManager = punishmentManager;
        this.messageUtil = messageUtil;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // There is no player check, so the console or any sender holding the permission can mute.
        if (!sender.hasPermission("essentialsexpert.command.mute")) {
            messageUtil.send(sender, "<red>You do not have permission to use this command.");
            return true;
        }
        if (args.length < 1) {
            messageUtil.send(sender, "<yellow>Usage: /mute <player> [duration] [reason]");
            return true;
        }

        OfflinePlayer target = Bukkit.getOfflinePlayer(args[0]);
        // When the server has no name on record for the looked-up player, the typed name is used
        // in messages and for the online lookup.
        String targetName = target.getName() != null ? target.getName() : args[0];
        // The end time stays -1 when no duration token is given.
        long until = -1L;
        String reason = "Muted by an operator.";

        if (args.length >= 2) {
            // A duration token makes the end time now plus its length, and the reason then starts
            // at the third argument: "/mute Alex <duration> spam" gives the reason "spam". If the
            // second argument is not a duration, the whole tail is the reason: "/mute Alex
            // spamming chat" gives "spamming chat".
            if (DurationParser.isDurationToken(args[1])) {
                until = System.currentTimeMillis() + DurationParser.parseMillis(args[1]);
                reason = args.length > 2 ? String.join(" ", Arrays.copyOfRange(args, 2, args.length)) : reason;
            } else {
                reason = String.join(" ", Arrays.copyOfRange(args, 1, args.length));
            }
        }

        punishmentManager.mute(target.getUniqueId(), until, reason, sender.getName());
        // The online lookup uses the resolved name and matches only an exact name.
        Player online = Bukkit.getPlayerExact(targetName);
        if (online != null) {
            messageUtil.send(online, "<red>You have been muted. <gray>Reason: <white>" + reason);
        }
        messageUtil.send(sender, "<green>Muted <yellow>" + targetName + "<green>.");
        DebugLogger.info(sender.getName() + " muted " + targetName + " reason=" + reason + " until=" + until);
        return true;
    }
}
