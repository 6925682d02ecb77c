/*
 * Opens the auction house listing for a player at a page they may give as the single argument.
 * Checks run in this order: feature switch, player only, the module permission, then the command
 * permission, and both permissions are required. The one-based page the player types is turned
 * into the zero-based index the manager takes.
 */
package me.expert.essentialsexpert.commands;

import me.expert.essentialsexpert.manager.AuctionHouseManager;
import me.expert.essentialsexpert.util.MessageUtil;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class AuctionHouseCommand implements CommandExecutor {

    private final AuctionHouseManager auctionHouseManager;
    private final MessageUtil messageUtil;
    private final boolean enabled;

    public AuctionHouseCommand(AuctionHouseManager auctionHouseManager, MessageUtil messageUtil, boolean enabled) {
        this.auctionHouseManager = auctionHouseManager;
        this.messageUtil = messageUtil;
        this.enabled = enabled;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // The switch is checked before the sender type, so console also sees the disabled message
        // rather than the player-only one.
        if (!enabled) {
            messageUtil.send(sender, "<red>Auction House is disabled in config.");
            return true;
        }
        if (!(sender instanceof Player player)) {
            messageUtil.send(sender, "<red>Only players can use this command.");
            return true;
        }
        if (!player.hasPermission("essentialsexpert.module.auctionhouse")) {
            messageUtil.send(player, "<red>You do not have permission to use this module.");
            return true;
        }
        if (!player.hasPermission("essentialsexpert.command.ah")) {
            messageUtil.send(player, "<red>You do not have permission to use this command.");
            return true;
        }

        int page = 1;
        if (args.length == 1) {
            try {
                page = Integer.parseInt(args[0]);
            } catch (NumberFormatException ex) {
                messageUtil.send(player, "<red>Page must be a number.");
                return true;
            }
        } else if (args.length > 1) {
            messageUtil.send(player, "<yellow>Usage: /ah [page]");
            return true;
        }

        // Converts to zero-based and clamps: /ah 3 gives index 2, while /ah 0 or /ah -4 both give
        // 0, so no negative page reaches the manager.
        auctionHouseManager.openAuction(player, Math.max(0, page - 1));
        return true;
    }
}
