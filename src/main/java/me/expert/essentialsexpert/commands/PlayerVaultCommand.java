/*
 * Opens a numbered 54-slot vault inventory for the player and fills it from vault storage. The
 * number of vaults a player may open is the highest numbered vault permission they hold, searched
 * up to a configured cap. The inventory is built around a VaultHolder that carries the owner ID
 * and the vault number.
 */
package me.expert.essentialsexpert.commands;

import me.expert.essentialsexpert.gui.VaultHolder;
import me.expert.essentialsexpert.storage.VaultStorage;
import me.expert.essentialsexpert.util.MessageUtil;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;

public class PlayerVaultCommand implements CommandExecutor {
    private final VaultStorage vaultStorage;
    private final MessageUtil messageUtil;
    /**
     * This is read once at construction, so a change to it in the config needs a new instance to
     * take effect.
     */
    private final boolean enabled;
    private final FileConfiguration config;

    public PlayerVaultCommand(VaultStorage vaultStorage, MessageUtil messageUtil, boolean enabled, FileConfiguration config) {
        this.vaultStorage = vaultStorage;
        this.messageUtil = messageUtil;
        this.enabled = enabled;
        this.config = config;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // The disabled check comes before the player check, so the console is also told that
        // vaults are disabled.
        if (!enabled) {
            messageUtil.send(sender, "<red>Player vaults are disabled in config.");
            return true;
        }
        if (!(sender instanceof Player player)) {
            messageUtil.send(sender, "<red>Only players can use this command.");
            return true;
        }

        if (!player.hasPermission("essentialsexpert.module.playervaults")) {
            messageUtil.send(player, "<red>You do not have permission to use this module.");
            return true;
        }
        if (!player.hasPermission("essentialsexpert.command.pv")) {
            messageUtil.send(player, "<red>You do not have permission to use this command.");
            return true;
        }

        // Zero means the player holds no vault permission between 1 and the cap.
        int accessible = getAccessibleVaults(player);
        if (accessible <= 0) {
            messageUtil.send(player, "<red>You do not have access to any player vaults.");
            return true;
        }

        // With no argument, vault 1 opens.
        int number = 1;
        if (args.length == 1) {
            try {
                number = Integer.parseInt(args[0]);
            } catch (NumberFormatException ex) {
                messageUtil.send(player, "<red>Vault number must be a number.");
                return true;
            }
        } else if (args.length > 1) {
            messageUtil.send(player, "<yellow>Usage: /pv [number]");
            return true;
        }

        // This also rejects zero and negative numbers, such as "/pv -2".
        if (number < 1 || number > accessible) {
            messageUtil.send(player, "<red>You can access vaults 1 through " + accessible + ".");
            return true;
        }

        // The inventory needs the holder when it is created, so the holder's back-reference to the
        // inventory can only be set afterwards.
        VaultHolder holder = new VaultHolder(player.getUniqueId(), number);
        Inventory inv = Bukkit.createInventory(holder, 54, messageUtil.parse("<gold>Player Vault <dark_gray>#<yellow>" + number));
        holder.setInventory(inv);
        // Opening first closes (and so saves) a vault already open; its contents are read after that.
        player.openInventory(inv);
        // The contents load into the same inventory object that the player now has open.
        vaultStorage.loadVault(player.getUniqueId(), number, inv);
        // The text comes from the message key "pv-opened" with the given default, and {vault} is
        // replaced by the number, giving "#3" for vault 3.
        messageUtil.send(player, messageUtil.getMessage("pv-opened", "<green>Opened player vault <yellow>#{vault}<green>.")
                .replace("{vault}", Integer.toString(number)));
        return true;
    }

    /**
     * Returns the highest i from 1 to the cap for which the player holds
     * "essentialsexpert.vault.i", not a count of such nodes: holding only vault.3 gives 3, so
     * vaults 1 through 3 open. The cap is at least 1 even if it is configured as 0 or less, and it
     * defaults to 100. Each call makes one permission check per number up to the cap.
     */
    private int getAccessibleVaults(Player player) {
        int hardCap = Math.max(1, config.getInt("playervaults.hard-cap", 100));
        int level = 0;
        for (int i = 1; i <= hardCap; i++) {
            if (player.hasPermission("essentialsexpert.vault." + i)) {
                level = i;
            }
        }
        return level;
    }
}
