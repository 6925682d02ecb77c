/*
 * Lists the configured kits, or gives a named kit to the player, and leaves both the listing and
 * the giving to the kit manager. The gates run in a fixed order: the sender must be a player, then
 * the config flag, then the module permission, then the command permission, then a per-kit
 * permission built from the lowercased kit name.
 */
package me.expert.essentialsexpert.commands;

import java.util.List;

import me.expert.essentialsexpert.manager.KitManager;
import me.expert.essentialsexpert.util.MessageUtil;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class KitCommand implements CommandExecutor {
    private final KitManager kitManager;
    private final MessageUtil messageUtil;
    /**
     * The flag is captured once at construction, so a change to it in the config has no effect
     * until a new instance is created.
     */
    private final boolean enabled;

    public KitCommand(KitManager kitManager, MessageUtil messageUtil, boolean enabled) {
        this.kitManager = kitManager;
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
            messageUtil.send(player, "<red>Kits are disabled in config.");
            return true;
        }

        if (!player.hasPermission("essentialsexpert.module.essentials")) {
            messageUtil.send(player, "<red>You do not have permission to use this module.");
            return true;
        }

        if (!player.hasPermission("essentialsexpert.command.kit")) {
            messageUtil.send(player, "<red>You do not have permission to use this command.");
            return true;
        }

        // With no argument the command only lists kit names and gives nothing.
        if (args.length == 0) {
            List<String> kits = kitManager.getKitNames();
            if (kits.isEmpty()) {
                messageUtil.send(player, "<yellow>No kits are configured.");
            } else {
                messageUtil.send(player, "<gold>Available kits: <yellow>" + String.join(", ", kits));
            }
            return true;
        }

        // Lowercasing also makes the per-kit node lowercase, so "/kit Starter" checks
        // "essentialsexpert.command.kit.starter".
        String kitName = args[0].toLowerCase();
        if (!player.hasPermission("essentialsexpert.command.kit." + kitName)) {
            messageUtil.send(player, "<red>You do not have permission for that kit.");
            return true;
        }
        // A false result from the kit manager is reported as an unknown kit. The permission check
        // comes first, so a player without the node gets only the generic permission message and
        // learns nothing about whether the kit exists.
        if (!kitManager.giveKit(player, kitName)) {
            messageUtil.send(player, "<red>That kit does not exist.");
            return true;
        }

        messageUtil.send(player, "<green>Given kit <yellow>" + kitName + "<green>.");
        return true;
    }
}
