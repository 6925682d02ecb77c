/*
 * Handles the AFK command for players. It rejects non-player senders, then stops if the feature
 * was switched off when the command was built, then checks the player's permission, and only after
 * all three pass hands the player to the AFK manager to flip their state.
 */
package me.expert.essentialsexpert.commands;

import me.expert.essentialsexpert.manager.AfkManager;
import me.expert.essentialsexpert.util.MessageUtil;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class AfkCommand implements CommandExecutor {

    private final AfkManager afkManager;
    private final MessageUtil messageUtil;
    /**
     * Fixed at construction, so a changed config value takes effect here only when a new instance
     * is made.
     */
    private final boolean enabled;

    public AfkCommand(AfkManager afkManager, MessageUtil messageUtil, boolean enabled) {
        this.afkManager = afkManager;
        this.messageUtil = messageUtil;
        this.enabled = enabled;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player player)) {
            messageUtil.send(sender, "<red>Only players can use this command.");
            return true;
        }
        if (!enabled) {
            messageUtil.send(player, "<red>AFK is disabled in config.");
            return true;
        }
        if (!player.hasPermission("essentialsexpert.command.afk")) {
            messageUtil.send(player, "<red>You do not have permission to use this command.");
            return true;
        }
        afkManager.toggleAfk(player);
        return true;
    }
}
