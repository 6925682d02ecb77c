/*
 * Opens the player's own ender chest inventory for them after requiring both the essentials module
 * permission and the command permission. It takes no arguments and ignores any that are given.
 */
package me.expert.essentialsexpert.commands;

import me.expert.essentialsexpert.util.MessageUtil;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class EnderchestCommand implements CommandExecutor {

    private final MessageUtil messageUtil;

    public EnderchestCommand(MessageUtil messageUtil) {
        this.messageUtil = messageUtil;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player player)) {
            messageUtil.send(sender, "<red>Only players can use this command.");
            return true;
        }
        // Both permissions are required; holding only the command node is not enough.
        if (!player.hasPermission("essentialsexpert.module.essentials")) {
            messageUtil.send(player, "<red>You do not have permission to use this module.");
            return true;
        }
        if (!player.hasPermission("essentialsexpert.command.ec")) {
            messageUtil.send(player, "<red>You do not have permission to use this command.");
            return true;
        }

        // The player's real ender chest inventory is opened, so items moved in this view change
        // the ender chest itself.
        player.openInventory(player.getEnderChest());
        messageUtil.send(player, messageUtil.getMessage("ec-opened", "<green>Opened your ender chest."));
        return true;
    }
}
