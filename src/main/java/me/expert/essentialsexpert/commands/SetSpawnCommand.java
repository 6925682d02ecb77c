/*
 * Stores the player's current location as the server spawn in spawn storage, after the player,
 * module and command checks, and the spawn command reads it back to teleport players.
 */
package me.expert.essentialsexpert.commands;

import me.expert.essentialsexpert.storage.SpawnStorage;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class SetSpawnCommand implements CommandExecutor {
    private final SpawnStorage spawnStorage;

    public SetSpawnCommand(SpawnStorage spawnStorage) {
        this.spawnStorage = spawnStorage;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player player)) {
            sender.sendMessage(ChatColor.RED + "Only players can use this command.");
            return true;
        }

        if (!player.hasPermission("essentialsexpert.module.essentials")) {
            player.sendMessage(ChatColor.RED + "You do not have permission to use this module.");
            return true;
        }

        if (!player.hasPermission("essentialsexpert.command.setspawn")) {
            player.sendMessage(ChatColor.RED + "You do not have permission to use this command.");
            return true;
        }

        // setSpawn takes no key and getSpawn returns a single location, so this replaces the
        // earlier spawn.
        spawnStorage.setSpawn(player.getLocation());
        player.sendMessage(ChatColor.GREEN + "Spawn point updated.");
        return true;
    }
}
