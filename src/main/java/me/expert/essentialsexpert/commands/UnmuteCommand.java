/*
 * Lifts a player's mute. After the permission and single-argument checks, the name is resolved to
 * an OfflinePlayer and PunishmentManager deletes the mute by UUID. The sender then gets a result,
 * the target is told too when online, and the action goes to DebugLogger.
 */
package me.expert.essentialsexpert.commands;

import me.expert.essentialsexpert.manager.PunishmentManager;
import me.expert.essentialsexpert.util.DebugLogger;
import me.expert.essentialsexpert.util.MessageUtil;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class UnmuteCommand implements CommandExecutor {
    private final PunishmentManager punishmentManager;
    private final MessageUtil messageUtil;

    public UnmuteCommand(PunishmentManager punishmentManager, MessageUtil messageUtil) {
        this.punishmentManager = punishmentManager;
        this.messageUtil = messageUtil;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!sender.hasPermission("essentialsexpert.command.unmute")) {
            messageUtil.send(sender, "<red>You do not have permission to use this command.");
            return true;
        }
        if (args.length != 1) {
            messageUtil.send(sender, "<yellow>Usage: /unmute <player>");
            return true;
        }

        OfflinePlayer target = Bukkit.getOfflinePlayer(args[0]);
        // The stored name can be null for a player the server has never seen, so the typed
        // argument is shown instead.
        String targetName = target.getName() != null ? target.getName() : args[0];
        // unmute deletes an expired row too but returns false for it, so an expired mute is
        // removed yet still reported as "is not muted".
        if (!punishmentManager.unmute(target.getUniqueId())) {
            messageUtil.send(sender, "<yellow>" + targetName + "<red> is not muted.");
            return true;
        }

        // Only an online player with exactly this name gets the notice; an offline target is
        // skipped and the sender is confirmed either way.
        Player online = Bukkit.getPlayerExact(targetName);
        if (online != null) {
            messageUtil.send(online, "<green>You have been unmuted.");
        }
        messageUtil.send(sender, "<green>Unmuted <yellow>" + targetName + "<green>.");
        DebugLogger.info(sender.getName() + " unmuted " + targetName);
        return true;
    }
}
