/*
 * Restores a player's health to full and puts out any fire on them, for the sender or a named
 * online player. It messages the target and, when different, the sender.
 */
package me.expert.essentialsexpert.commands;

import me.expert.essentialsexpert.util.MessageUtil;

import org.bukkit.Bukkit;
import org.bukkit.attribute.Attribute;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class HealCommand implements CommandExecutor {

    private final MessageUtil messageUtil;

    public HealCommand(MessageUtil messageUtil) {
        this.messageUtil = messageUtil;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!sender.hasPermission("essentialsexpert.heal")) {
            messageUtil.send(sender, "<red>You do not have permission to use this command.");
            return true;
        }
        if (args.length > 1) {
            messageUtil.send(sender, "<yellow>Usage: /heal [player]");
            return true;
        }

        Player target;
        if (args.length == 1) {
            target = Bukkit.getPlayerExact(args[0]);
            if (target == null) {
                messageUtil.send(sender, "<red>Player not found.");
                return true;
            }
        } else {
            if (!(sender instanceof Player player)) {
                messageUtil.send(sender, "<red>Console must specify a player.");
                return true;
            }
            target = player;
        }

        // Full health is read from the max-health attribute, or 20 when the player has none. The
        // smaller of that and the player's reported maximum is used, so the value set never
        // exceeds the reported maximum.
        double maxHealth = target.getAttribute(Attribute.GENERIC_MAX_HEALTH) != null ? target.getAttribute(Attribute.GENERIC_MAX_HEALTH).getValue() : 20.0D;
        target.setHealth(Math.min(maxHealth, target.getMaxHealth()));
        // Zero fire ticks ends burning at once.
        target.setFireTicks(0);
        messageUtil.send(target, "<green>You have been healed.");
        // A player healing themselves gets only the first message.
        if (!target.equals(sender)) {
            messageUtil.send(sender, "<green>Healed " + target.getName() + ".");
        }
        return true;
    }
}
