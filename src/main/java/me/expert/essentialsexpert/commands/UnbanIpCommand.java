/*
 * Pardons an address on the server's IP ban list once the sender passes the permission check and
 * gives exactly one argument, then confirms it to the sender.
 */
package me.expert.essentialsexpert.commands;

import me.expert.essentialsexpert.util.MessageUtil;

import org.bukkit.BanList;
import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

public class UnbanIpCommand implements CommandExecutor {
    private final MessageUtil messageUtil;

    public UnbanIpCommand(MessageUtil messageUtil) {
        this.messageUtil = messageUtil;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Returning true after each rejection keeps Bukkit from also printing the command's usage
        // text, since the message sent here already covers it.
        if (!sender.hasPermission("essentialsexpert.command.unbanip")) {
            messageUtil.send(sender, "<red>You do not have permission to use this command.");
            return true;
        }
        if (args.length != 1) {
            messageUtil.send(sender, "<yellow>Usage: /unban-ip <address>");
            return true;
        }

        // The argument goes to the ban list exactly as typed, and the confirmation below follows
        // whether or not any entry matched it.
        Bukkit.getBanList(BanList.Type.IP).pardon(args[0]);
        messageUtil.send(sender, "<green>Unbanned address <yellow>" + args[0] + "<green>.");
        return true;
    }
}
