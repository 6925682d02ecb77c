package me.expert.essentialsexpert.commands;

import java.util.Arrays;

import me.expert.essentialsexpert.util.MessageUtil;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * Handles /kick: disconnects one online player with a reason and confirms to the sender. Nothing
 * is stored, so the player can rejoin at once.
 */
public class KickCommand implements CommandExecutor {
    private final MessageUtil messageUtil;

    public KickCommand(MessageUtil messageUtil) {
        this.messageUtil = messageUtil;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!sender.hasPermission("essentialsexpert.command.kick")) {
            messageUtil.send(sender, "<red>You do not have permission to use this command.");
            return true;
        }
        if (args.length < 1) {
            messageUtil.send(sender, "<yellow>Usage: /kick <player> [reason]");
            return true;
        }

        // Only an online player with the exact full name can be kicked.
        Player target = Bukkit.getPlayerExact(args[0]);
        if (target == null) {
            messageUtil.send(sender, "<red>Player not found.");
            return true;
        }
        // The words after the name form the reason, so "/kick Alex afk too long" gives "afk too
        // long"; with only a name the default reason is used.
        String reason = args.length > 1 ? String.join(" ", Arrays.copyOfRange(args, 1, args.length)) : "Kicked by an operator.";

        target.kick(messageUtil.parse("<red>You have been kicked. <gray>Reason: <white>" + reason));
        messageUtil.send(sender, "<green>Kicked <yellow>" + target.getName() + "<green>.");
        return true;
    }
}
