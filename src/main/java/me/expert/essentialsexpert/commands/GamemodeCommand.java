/*
 * Changes a player's game mode, either through the general command with a mode argument or through
 * short aliases whose label alone names the mode. onCommand checks permission first, then reads
 * the label. A shortcut label diverts to handleShortcut, which takes only an optional player,
 * while any other label goes through argument parsing. Both paths resolve the target the same way
 * and send the same messages.
 */
package me.expert.essentialsexpert.commands;

import me.expert.essentialsexpert.util.MessageUtil;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class GamemodeCommand implements CommandExecutor {

    private final MessageUtil messageUtil;

    public GamemodeCommand(MessageUtil messageUtil) {
        this.messageUtil = messageUtil;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!sender.hasPermission("essentialsexpert.gamemode")) {
            messageUtil.send(sender, "<red>You do not have permission to use this command.");
            return true;
        }

        // The label is checked before the argument count because shortcuts take zero or one
        // argument while the general form needs one or two. Otherwise /gmc with no arguments would
        // fail the check below.
        GameMode shortcutMode = parseShortcutLabel(label);
        if (shortcutMode != null) {
            return handleShortcut(sender, args, shortcutMode, label);
        }
        if (args.length < 1 || args.length > 2) {
            messageUtil.send(sender, "<yellow>Usage: /gamemode <survival|creative|adventure|spectator|0-3> [player]");
            return true;
        }

        // For example, /gamemode 1 Alex resolves to creative and targets Alex, while /gamemode c
        // with no name targets the sender.
        GameMode gameMode = parseGameMode(args[0]);
        if (gameMode == null) {
            messageUtil.send(sender, "<red>Invalid gamemode.");
            return true;
        }

        Player target;
        if (args.length == 2) {
            target = Bukkit.getPlayerExact(args[1]);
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

        target.setGameMode(gameMode);
        messageUtil.send(target, "<green>Gamemode set to " + gameMode.name().toLowerCase() + ".");
        if (!target.equals(sender)) {
            messageUtil.send(sender, "<green>Set " + target.getName() + " gamemode to " + gameMode.name().toLowerCase() + ".");
        }
        return true;
    }

    /**
     * Mirrors the target lookup and messages of onCommand, with the mode already fixed by the
     * label. The usage line echoes the alias that was typed, lowercased.
     */
    private boolean handleShortcut(CommandSender sender, String[] args, GameMode mode, String label) {
        if (args.length > 1) {
            messageUtil.send(sender, "<yellow>Usage: /" + label.toLowerCase() + " [player]");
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

        target.setGameMode(mode);
        messageUtil.send(target, "<green>Gamemode set to " + mode.name().toLowerCase() + ".");
        if (!target.equals(sender)) {
            messageUtil.send(sender, "<green>Set " + target.getName() + " gamemode to " + mode.name().toLowerCase() + ".");
        }
        return true;
    }

    /**
     * Only these four aliases count as shortcuts, matched ignoring case. Any other label,
     * including the general command's own, returns null and uses the argument form.
     */
    private GameMode parseShortcutLabel(String label) {
        return switch (label.toLowerCase()) {
            case "gmc" -> GameMode.CREATIVE;
            case "gms" -> GameMode.SURVIVAL;
            case "gma" -> GameMode.ADVENTURE;
            case "gmsp" -> GameMode.SPECTATOR;
            default -> null;
        };
    }

    /**
     * Accepts the numeric ids 0 to 3, full names and short letters, ignoring case. sp is its own
     * key, so it is not read as survival. Anything else returns null, and the caller then reports
     * an invalid mode.
     */
    private GameMode parseGameMode(String value) {
        return switch (value.toLowerCase()) {
            case "0", "survival", "s" -> GameMode.SURVIVAL;
            case "1", "creative", "c" -> GameMode.CREATIVE;
            case "2", "adventure", "a" -> GameMode.ADVENTURE;
            case "3", "spectator", "sp" -> GameMode.SPECTATOR;
            default -> null;
        };
    }
}
