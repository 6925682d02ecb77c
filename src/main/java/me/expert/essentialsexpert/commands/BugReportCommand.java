/*
 * Lets a player file a bug report made of their command arguments, stores it with their location
 * through the report manager, and then broadcasts a clickable notice to online staff. onCommand
 * runs its gates before creating the report: player only, feature switch, module and command
 * permission, non-empty text, and the per-player limit. alertStaff builds the staff line from a
 * configurable template and appends a button that runs /bugtp with the new id.
 */
package me.expert.essentialsexpert.commands;

import java.util.Arrays;

import me.expert.essentialsexpert.manager.BugReportManager;
import me.expert.essentialsexpert.util.MessageUtil;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.event.ClickEvent;
import net.kyori.adventure.text.event.HoverEvent;
import net.kyori.adventure.text.minimessage.MiniMessage;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;

public class BugReportCommand implements CommandExecutor {

    private final BugReportManager bugReportManager;
    private final MessageUtil messageUtil;
    private final FileConfiguration config;
    private final boolean enabled;

    public BugReportCommand(BugReportManager bugReportManager, MessageUtil messageUtil, FileConfiguration config, boolean enabled) {
        this.bugReportManager = bugReportManager;
        this.messageUtil = messageUtil;
        this.config = config;
        this.enabled = enabled;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player player)) {
            messageUtil.send(sender, "<red>Only players can use this command.");
            return true;
        }
        if (!enabled) {
            messageUtil.send(player, "<red>Bug reports are disabled in config.");
            return true;
        }
        if (!player.hasPermission("essentialsexpert.module.bugreport")) {
            messageUtil.send(player, "<red>You do not have permission to use this module.");
            return true;
        }
        if (!player.hasPermission("essentialsexpert.command.bugreport")) {
            messageUtil.send(player, "<red>You do not have permission to use this command.");
            return true;
        }
        if (args.length == 0) {
            messageUtil.send(player, "<yellow>Usage: /bugreport <message>");
            return true;
        }

        // The limit compares the stored count with >=, so with the default of 3 a player holding 3
        // reports is refused, while one holding 2 may file a third.
        int max = config.getInt("bugreport.max-reports-per-player", 3);
        if (bugReportManager.countReports(player.getUniqueId()) >= max) {
            messageUtil.send(player, config.getString("bugreport.messages.limit-reached", "<red>You reached the report limit."));
            return true;
        }

        // Joins every argument with single spaces, so /bugreport chest is empty becomes "chest is
        // empty".
        String report = String.join(" ", Arrays.copyOfRange(args, 0, args.length));
        int reportId = bugReportManager.createReport(player.getUniqueId(), player.getName(), report, player.getLocation());
        messageUtil.send(player, config.getString("bugreport.messages.submitted", "<green>Bug report submitted."));
        // Staff are alerted only for a positive id, while the player's confirmation above is sent
        // whatever id came back.
        if (reportId > 0) {
            alertStaff(player, reportId, report);
        }
        return true;
    }

    /**
     * Builds one component and sends the same instance to every online player holding the receive
     * permission. The reporter gets it only if they hold that permission too.
     */
    private void alertStaff(Player reporter, int reportId, String report) {
        // The report text is player input, so its tags are escaped before parsing
        String headerText = messageUtil.getMessage("bugreport.staff-alert", "<yellow>New bug report #{id} from <white>{player}<yellow>: <gray>{message}")
            .replace("{id}", Integer.toString(reportId))
            .replace("{player}", reporter.getName())
            .replace("{message}", MiniMessage.miniMessage().escapeTags(report));
        // A template configured as blank switches the staff alert off entirely, including the
        // button.
        if (headerText.isBlank()) {
            return;
        }

        String teleportLabel = messageUtil.getMessage("bugreport.teleport", "<aqua>[Teleport]");
        // The trailing space separates the header from the button appended after it.
        Component full = messageUtil.parse(headerText + " ");
        // A blank button label leaves the alert as plain text with no teleport action.
        if (!teleportLabel.isBlank()) {
            Component teleportButton = messageUtil.parse(teleportLabel)
                .clickEvent(ClickEvent.runCommand("/bugtp " + reportId))
                .hoverEvent(HoverEvent.showText(messageUtil.parse("<gray>Teleport to bug report #" + reportId)));
            full = full.append(teleportButton);
        }

        // Copied into a new local because the lambda below needs a variable that is not
        // reassigned, and full is reassigned above.
        Component staffMessage = full;
        Bukkit.getOnlinePlayers().stream()
            .filter(player -> player.hasPermission("essentialsexpert.bugreport.receive"))
            .forEach(player -> player.sendMessage(staffMessage));
    }
}
