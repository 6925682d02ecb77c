/*
 * Handles /nick for players only. Its one argument either clears the sender's nickname or sets it
 * to the typed text, and NickManager does the storing and display.
 */
package me.expert.essentialsexpert.commands;

import me.expert.essentialsexpert.manager.NickManager;
import me.expert.essentialsexpert.util.MessageUtil;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class NickCommand implements CommandExecutor {
    private final NickManager nickManager;
    private final MessageUtil messageUtil;

    public NickCommand(NickManager nickManager, MessageUtil messageUtil) {
        this.nickManager = nickManager;
        this.messageUtil = messageUtil;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // The nickname belongs to a Player, so console is turned away before the permission check.
        if (!(sender instanceof Player player)) {
            messageUtil.send(sender, "<red>Only players can use this command.");
            return true;
        }
        if (!player.hasPermission("essentialsexpert.command.nick")) {
            messageUtil.send(player, "<red>You do not have permission to use this command.");
            return true;
        }
        if (args.length != 1) {
            messageUtil.send(player, "<yellow>Usage: /nick <nick|off>");
            return true;
        }

        // "off" is matched in any letter case, so "OFF" or "Off" clears the nickname and none of
        // these can be set as a nickname.
        if (args[0].equalsIgnoreCase("off")) {
            nickManager.clearNick(player);
            messageUtil.send(player, "<green>Nickname removed.");
            return true;
        }

        // The argument goes to NickManager unchanged and is echoed after a <reset> tag in the
        // confirmation.
        nickManager.setNick(player, args[0]);
        messageUtil.send(player, "<green>Nickname set to <reset>" + args[0] + "<green>.");
        return true;
    }
}
