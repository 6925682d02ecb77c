/*
 * Teleports the sender, or a named online player, to the stored spawn. When no spawn is stored, it
 * falls back to the own spawn of the first world in Bukkit's list. It works from the console as
 * long as a player is named.
 */
package me.expert.essentialsexpert.commands;

import me.expert.essentialsexpert.storage.SpawnStorage;
import me.expert.essentialsexpert.util.MessageUtil;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class SpawnCommand implements CommandExecutor {
    private final SpawnStorage spawnStorage;
    private final MessageUtil messageUtil;

    public SpawnCommand(SpawnStorage spawnStorage, MessageUtil messageUtil) {
        this.spawnStorage = spawnStorage;
        this.messageUtil = messageUtil;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // The module permission applies only to player senders; the console skips it and goes
        // straight to the command permission.
        if (sender instanceof Player player && !player.hasPermission("essentialsexpert.module.essentials")) {
            messageUtil.send(sender, "<red>You do not have permission to use this module.");
            return true;
        }
        if (!sender.hasPermission("essentialsexpert.command.spawn")) {
            messageUtil.send(sender, "<red>You do not have permission to use this command.");
            return true;
        }
        if (args.length > 1) {
            messageUtil.send(sender, "<yellow>Usage: /spawn [player]");
            return true;
        }

        Player player;
        // Sending another player needs no permission beyond the command one, and only an exact
        // online name matches.
        if (args.length == 1) {
            player = Bukkit.getPlayerExact(args[0]);
            if (player == null) {
                messageUtil.send(sender, "<red>Player not found.");
                return true;
            }
        } else {
            if (!(sender instanceof Player p)) {
                messageUtil.send(sender, "<red>Console must specify a player.");
                return true;
            }
            player = p;
        }

        Location spawn = spawnStorage.getSpawn();
        // With no stored spawn, the spawn location of the first world in Bukkit's world list is
        // used.
        if (spawn == null) {
            World world = Bukkit.getWorlds().get(0);
            spawn = world.getSpawnLocation();
        }

        player.teleport(spawn);
        messageUtil.send(player, "<green>Teleported to spawn.");
        // The sender gets a second confirmation only when they are not the player who was
        // teleported, for example the console sending someone else.
        if (!player.equals(sender)) {
            messageUtil.send(sender, "<green>Teleported " + player.getName() + " to spawn.");
        }
        return true;
    }
}
