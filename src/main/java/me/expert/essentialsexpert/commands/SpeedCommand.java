/*
 * Handles /speed: takes a whole number from 1 to 10, scales it to Bukkit's speed value and applies
 * it to flying or walking speed. Which one it changes depends on whether the player is flying at
 * that moment.
 */
package me.expert.essentialsexpert.commands;

import me.expert.essentialsexpert.util.MessageUtil;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class SpeedCommand implements CommandExecutor {

    private final MessageUtil messageUtil;

    public SpeedCommand(MessageUtil messageUtil) {
        this.messageUtil = messageUtil;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Permission is checked before the player check, so console without the node gets the
        // permission message.
        if (!sender.hasPermission("essentialsexpert.speed")) {
            messageUtil.send(sender, "<red>You do not have permission to use this command.");
            return true;
        }
        if (!(sender instanceof Player player)) {
            messageUtil.send(sender, "<red>Only players can use this command.");
            return true;
        }
        if (args.length != 1) {
            messageUtil.send(player, "<yellow>Usage: /speed <1-10>");
            return true;
        }

        int speed;
        try {
            // parseInt refuses decimals such as "2.5" and empty text, and both get the same range
            // message as out-of-range numbers.
            speed = Integer.parseInt(args[0]);
        } catch (NumberFormatException exception) {
            messageUtil.send(player, "<red>Speed must be a number from 1 to 10.");
            return true;
        }
        if (speed < 1 || speed > 10) {
            messageUtil.send(player, "<red>Speed must be a number from 1 to 10.");
            return true;
        }

        // Bukkit speeds run from 0 to 1, so 10 is the fastest.
        if (player.isFlying()) {
            // Dividing by 10 maps 5 to 0.5 and 10 to 1.0. Bukkit's usual defaults, 0.2 for walking
            // and 0.1 for flying, match 2 and 1 here.
            player.setFlySpeed(speed / 10f);
            messageUtil.send(player, "<green>Fly speed set to " + speed + ".");
        } else {
            player.setWalkSpeed(speed / 10f);
            messageUtil.send(player, "<green>Walk speed set to " + speed + ".");
        }
        return true;
    }
}
