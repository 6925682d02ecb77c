/*
 * Handles /feed: fills the food level of the sender or of one online player and tells both sides.
 * The number of arguments decides the target: none means the sender, and one means a player looked
 * up by exact name.
 */
package me.expert.essentialsexpert.commands;

import me.expert.essentialsexpert.util.MessageUtil;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class FeedCommand implements CommandExecutor {

    private final MessageUtil messageUtil;

    public FeedCommand(MessageUtil messageUtil) {
        this.messageUtil = messageUtil;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!sender.hasPermission("essentialsexpert.feed")) {
            messageUtil.send(sender, "<red>You do not have permission to use this command.");
            return true;
        }
        if (args.length > 1) {
            messageUtil.send(sender, "<yellow>Usage: /feed [player]");
            return true;
        }

        Player target;
        if (args.length == 1) {
            // getPlayerExact finds only an online player whose full name matches, so partial or
            // offline names get "Player not found."
            target = Bukkit.getPlayerExact(args[0]);
            if (target == null) {
                messageUtil.send(sender, "<red>Player not found.");
                return true;
            }
        } else {
            if (!(sender instanceof Player player)) {
                messageUtil.send(sender, "<red>Console must specify a player.");
                return true;
            }
            target = player;
        }

        // 20 is full hunger.
        target.setFoodLevel(20);
        messageUtil.send(target, "<green>You have been fed.");
        // Feeding yourself sends one message. The sender gets a second confirmation only when the
        // target is someone else, which includes every case where console is the sender.
        if (!target.equals(sender)) {
            messageUtil.send(sender, "<green>Fed " + target.getName() + ".");
        }
        return true;
    }
}
