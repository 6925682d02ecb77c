/*
 * Handles /ipban: turns an online player's name or a typed address into address text and adds it
 * to the server's IP ban list with no end. It then kicks every online player whose connection
 * address matches that text and confirms to the sender. The address text is the single key for
 * both the ban entry and the kick scan.
 */
package me.expert.essentialsexpert.commands;

import java.util.Arrays;

import me.expert.essentialsexpert.util.MessageUtil;

import org.bukkit.BanList;
import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class IpBanCommand implements CommandExecutor {
    private final MessageUtil messageUtil;

    public IpBanCommand(MessageUtil messageUtil) {
        this.messageUtil = messageUtil;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!sender.hasPermission("essentialsexpert.command.ipban")) {
            messageUtil.send(sender, "<red>You do not have permission to use this command.");
            return true;
        }
        if (args.length < 1) {
            messageUtil.send(sender, "<yellow>Usage: /ipban <player|address> [reason]");
            return true;
        }

        // An online player's name stands for their address; otherwise the argument must be an
        // IPv4 or IPv6 address.
        Player named = Bukkit.getPlayerExact(args[0]);
        String address;
        if (named != null) {
            // The player's socket address becomes plain host text. This exact string is both
            // banned and compared against other players below.
            address = named.getAddress().getAddress().getHostAddress();
        } else if (args[0].matches("\\d{1,3}(\\.\\d{1,3}){3}") || args[0].contains(":")) {
            address = args[0];
        } else {
            messageUtil.send(sender, "<red>Player not found.");
            return true;
        }
        String reason = args.length > 1 ? String.join(" ", Arrays.copyOfRange(args, 1, args.length)) : "Banned by an operator.";

        Bukkit.getBanList(BanList.Type.IP).addBan(address, reason, null, sender.getName());
        // All online players are scanned, so everyone sharing the address is kicked, not only the
        // named player. Matching is by exact text against getHostAddress.
        for (Player online : Bukkit.getOnlinePlayers()) {
            if (online.getAddress() != null && address.equals(online.getAddress().getAddress().getHostAddress())) {
                online.kick(messageUtil.parse("<red>You have been banned. <gray>Reason: <white>" + reason));
            }
        }
        messageUtil.send(sender, "<green>Banned address <yellow>" + address + "<green>.");
        return true;
    }
}
