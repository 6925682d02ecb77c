/*
 * Handles /unban: removes a known player's name from the server's name ban list and confirms. Bans
 * from /ban and /tempban both live in that name list, so either kind can be lifted here.
 */
package me.expert.essentialsexpert.commands;

import me.expert.essentialsexpert.util.MessageUtil;

import org.bukkit.BanList;
import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

public class UnbanCommand implements CommandExecutor {
    private final MessageUtil messageUtil;

    public UnbanCommand(MessageUtil messageUtil) {
        this.messageUtil = messageUtil;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!sender.hasPermission("essentialsexpert.command.unban")) {
            messageUtil.send(sender, "<red>You do not have permission to use this command.");
            return true;
        }
        if (args.length != 1) {
            messageUtil.send(sender, "<yellow>Usage: /unban <player>");
            return true;
        }

        // This uses the same known-player rule as the ban commands, so a name the server has never
        // seen cannot be unbanned here.
        OfflinePlayer target = Bukkit.getOfflinePlayer(args[0]);
        if (!target.isOnline() && !target.hasPlayedBefore()) {
            messageUtil.send(sender, "<red>Player not found.");
            return true;
        }
        // The name is resolved the same way as in BanCommand, so pardon uses the same key the ban
        // was stored under.
        String targetName = target.getName() != null ? target.getName() : args[0];

        Bukkit.getBanList(BanList.Type.NAME).pardon(targetName);
        // The confirmation is sent whether or not a ban existed for the name.
        messageUtil.send(sender, "<green>Unbanned <yellow>" + targetName + "<green>.");
        return true;
    }
}
