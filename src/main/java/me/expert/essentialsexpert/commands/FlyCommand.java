/*
 * Toggles whether a player may fly, for either the sender or a named online player, and tells the
 * target and, when different, the sender. The new state is always the opposite of the target's
 * current allowance.
 */
package me.expert.essentialsexpert.commands;

import me.expert.essentialsexpert.util.MessageUtil;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class FlyCommand implements CommandExecutor {

    private final MessageUtil messageUtil;

    public FlyCommand(MessageUtil messageUtil) {
        this.messageUtil = messageUtil;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!sender.hasPermission("essentialsexpert.fly")) {
            messageUtil.send(sender, "<red>You do not have permission to use this command.");
            return true;
        }
        if (args.length > 1) {
            messageUtil.send(sender, "<yellow>Usage: /fly [player]");
            return true;
        }

        Player target;
        if (args.length == 1) {
            // Needs the exact name of an online player, so offline players cannot be targeted.
            target = Bukkit.getPlayerExact(args[0]);
            if (target == null) {
                messageUtil.send(sender, "<red>Player not found.");
                return true;
            }
        } else {
            // Without a name the sender is the target, which console cannot be.
            if (!(sender instanceof Player player)) {
                messageUtil.send(sender, "<red>Console must specify a player.");
                return true;
            }
            target = player;
        }

        boolean enabled = !target.getAllowFlight();
        target.setAllowFlight(enabled);
        // Removing the allowance while the player is airborne also ends their current flight.
        if (!enabled && target.isFlying()) {
            target.setFlying(false);
        }
        messageUtil.send(target, "<green>Fly mode " + (enabled ? "enabled" : "disabled") + ".");
        // Skips the second message when a player targets themselves, so they get only one line.
        if (!target.equals(sender)) {
            messageUtil.send(sender, "<green>Fly mode " + (enabled ? "enabled" : "disabled") + " for " + target.getName() + ".");
        }
        return true;
    }
}
