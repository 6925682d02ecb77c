/*
 * Teleports a staff player to the location saved with a bug report, given the report's numeric id
 * as the only argument. It reuses the permission that decides who receives staff alerts, and asks
 * the report manager for the location only after the argument parses.
 */
package me.expert.essentialsexpert.commands;

import me.expert.essentialsexpert.manager.BugReportManager;
import me.expert.essentialsexpert.util.MessageUtil;

import org.bukkit.Location;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class BugTeleportCommand implements CommandExecutor {

    private final BugReportManager bugReportManager;
    private final MessageUtil messageUtil;

    public BugTeleportCommand(BugReportManager bugReportManager, MessageUtil messageUtil) {
        this.bugReportManager = bugReportManager;
        this.messageUtil = messageUtil;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player player)) {
            messageUtil.send(sender, "<red>Only players can use this command.");
            return true;
        }
        if (!player.hasPermission("essentialsexpert.bugreport.receive")) {
            messageUtil.send(player, "<red>You do not have permission to use this command.");
            return true;
        }
        // Exactly one argument is required; a missing id and extra words both show the usage line.
        if (args.length != 1) {
            messageUtil.send(player, "<yellow>Usage: /bugtp <id>");
            return true;
        }

        int reportId;
        try {
            reportId = Integer.parseInt(args[0]);
        } catch (NumberFormatException ex) {
            messageUtil.send(player, "<red>Report id must be a number.");
            return true;
        }

        Location location = bugReportManager.getReportLocation(reportId);
        // Rejects an unknown id and also a stored location whose world is absent, so teleport is
        // never called without a world.
        if (location == null || location.getWorld() == null) {
            messageUtil.send(player, "<red>That bug report location is unavailable.");
            return true;
        }

        player.teleport(location);
        messageUtil.send(player, "<green>Teleported to bug report <yellow>#" + reportId + "<green>.");
        return true;
    }
}
