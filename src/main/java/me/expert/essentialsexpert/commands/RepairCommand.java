/*
 * Handles /repair: sets the damage of the item in the sender's main hand to zero. Checks run in
 * this order: player sender, module permission, command permission, no arguments, a held item that
 * is not air, then an item type with durability.
 */
package me.expert.essentialsexpert.commands;

import me.expert.essentialsexpert.util.MessageUtil;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.Damageable;
import org.bukkit.inventory.meta.ItemMeta;

public class RepairCommand implements CommandExecutor {

    private final MessageUtil messageUtil;

    public RepairCommand(MessageUtil messageUtil) {
        this.messageUtil = messageUtil;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player player)) {
            messageUtil.send(sender, "<red>Only players can use this command.");
            return true;
        }
        // Two permission nodes are both needed, the module-wide one and then the command one;
        // missing either stops here.
        if (!player.hasPermission("essentialsexpert.module.essentials")) {
            messageUtil.send(player, "<red>You do not have permission to use this module.");
            return true;
        }
        if (!player.hasPermission("essentialsexpert.command.repair")) {
            messageUtil.send(player, "<red>You do not have permission to use this command.");
            return true;
        }
        if (args.length != 0) {
            messageUtil.send(player, "<yellow>Usage: /repair");
            return true;
        }

        ItemStack item = player.getInventory().getItemInMainHand();
        // An empty hand shows up as an air item, and null is checked as well.
        if (item == null || item.getType().isAir()) {
            messageUtil.send(player, "<red>Hold an item first.");
            return true;
        }
        // Items without durability cannot be repaired.
        ItemMeta meta = item.getItemMeta();
        // Both conditions must hold: the meta must implement Damageable and the item type must
        // have a maximum durability above zero.
        if (!(meta instanceof Damageable damageable) || item.getType().getMaxDurability() <= 0) {
            messageUtil.send(player, "<red>This item cannot be repaired.");
            return true;
        }

        // getItemMeta hands back a copy, so the reset takes effect only when setItemMeta writes it
        // back; leaving that out would leave the item damaged.
        damageable.setDamage(0);
        item.setItemMeta(meta);
        messageUtil.send(player, "<green>Item repaired.");
        return true;
    }
}
