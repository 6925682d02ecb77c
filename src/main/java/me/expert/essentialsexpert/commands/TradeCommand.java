/*
 * Handles /trade: passes a trade request from the sender to one online player on to TradeManager.
 * The command only checks the config flag, a player sender, the permission and one exact online
 * name; the trade itself is left to TradeManager.
 */
package me.expert.essentialsexpert.commands;

import me.expert.essentialsexpert.manager.TradeManager;
import me.expert.essentialsexpert.util.MessageUtil;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class TradeCommand implements CommandExecutor {

    private final TradeManager tradeManager;
    private final MessageUtil messageUtil;
    /**
     * Fixed when the command is built, so a changed config value takes effect only when a new
     * instance is made.
     */
    private final boolean enabled;

    public TradeCommand(TradeManager tradeManager, MessageUtil messageUtil, boolean enabled) {
        this.tradeManager = tradeManager;
        this.messageUtil = messageUtil;
        this.enabled = enabled;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // The config flag is checked first, so when trade is off every sender, console included,
        // sees the disabled message.
        if (!enabled) {
            messageUtil.send(sender, "<red>Trade is disabled in config.");
            return true;
        }
        if (!(sender instanceof Player player)) {
            messageUtil.send(sender, "<red>Only players can use this command.");
            return true;
        }
        if (!player.hasPermission("essentialsexpert.command.trade")) {
            messageUtil.send(player, "<red>You do not have permission to use this command.");
            return true;
        }
        if (args.length != 1) {
            messageUtil.send(player, "<yellow>Usage: /trade <player>");
            return true;
        }

        Player target = Bukkit.getPlayerExact(args[0]);
        if (target == null) {
            messageUtil.send(player, "<red>Player not found.");
            return true;
        }

        // A request back to the player who asked first accepts it.
        tradeManager.requestTrade(player, target);
        return true;
    }
}
