/*
 * Applies one enchantment at a chosen level to the item in the player's main hand. After the
 * permission and argument-count checks it requires a held item, resolves the name in the minecraft
 * namespace and validates the level. It then asks the enchantment whether it fits the item before
 * adding it.
 */
package me.expert.essentialsexpert.commands;

import me.expert.essentialsexpert.util.MessageUtil;

import org.bukkit.NamespacedKey;
import org.bukkit.Registry;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class EnchantCommand implements CommandExecutor {

    private final MessageUtil messageUtil;

    public EnchantCommand(MessageUtil messageUtil) {
        this.messageUtil = messageUtil;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player player)) {
            messageUtil.send(sender, "<red>Only players can use this command.");
            return true;
        }
        if (!player.hasPermission("essentialsexpert.module.essentials")) {
            messageUtil.send(player, "<red>You do not have permission to use this module.");
            return true;
        }
        if (!player.hasPermission("essentialsexpert.command.enchant")) {
            messageUtil.send(player, "<red>You do not have permission to use this command.");
            return true;
        }
        if (args.length != 2) {
            messageUtil.send(player, "<yellow>Usage: /enchant <enchantment> <level>");
            return true;
        }

        ItemStack item = player.getInventory().getItemInMainHand();
        if (item == null || item.getType().isAir()) {
            messageUtil.send(player, "<red>Hold an item first.");
            return true;
        }
        Enchantment enchantment;
        // A name with characters that no key may hold, such as "minecraft:sharpness", is unknown too.
        try {
            @SuppressWarnings("deprecation")
            Enchantment found = Registry.ENCHANTMENT.get(NamespacedKey.minecraft(args[0].toLowerCase()));
            enchantment = found;
        } catch (IllegalArgumentException exception) {
            enchantment = null;
        }
        if (enchantment == null) {
            messageUtil.send(player, "<red>Unknown enchantment.");
            return true;
        }

        int level;
        try {
            level = Integer.parseInt(args[1]);
        } catch (NumberFormatException exception) {
            messageUtil.send(player, "<red>Level must be a number.");
            return true;
        }
        // Levels are bounded to 1 through 255 here because the unsafe add below does not apply the
        // enchantment's own maximum level.
        if (level < 1 || level > 255) {
            messageUtil.send(player, "<red>Level must be between 1 and 255.");
            return true;
        }
        // The item-type check still runs, so only the level limit is lifted, not which items may
        // carry the enchantment.
        if (!enchantment.canEnchantItem(item)) {
            messageUtil.send(player, "<red>This enchantment cannot be applied to that item.");
            return true;
        }

        item.addUnsafeEnchantment(enchantment, level);
        // The message uses only the key's path, so sharpness at level 5 reads as sharpness 5.
        messageUtil.send(player, messageUtil.getMessage("enchant-success", "<green>Applied <yellow>{enchant} {level}<green>.")
            .replace("{enchant}", enchantment.getKey().getKey())
            .replace("{level}", Integer.toString(level)));
        return true;
    }
}
