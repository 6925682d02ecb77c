/*
 * Accepts only a reload subcommand and passes the sender along to the plugin's reload routine.
 */
package me.expert.essentialsexpert.commands;

import me.expert.essentialsexpert.EssentialsExpert;
import me.expert.essentialsexpert.util.MessageUtil;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

public class EssentialsExpertCommand implements CommandExecutor {

    private final EssentialsExpert plugin;
    private final MessageUtil messageUtil;

    public EssentialsExpertCommand(EssentialsExpert plugin, MessageUtil messageUtil) {
        this.plugin = plugin;
        this.messageUtil = messageUtil;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Usage is checked before permission, so any sender typing the wrong form sees the usage
        // line, which repeats whichever alias was typed. The word reload is matched ignoring case.
        if (args.length != 1 || !args[0].equalsIgnoreCase("reload")) {
            messageUtil.send(sender, "<yellow>Usage: /" + label + " reload");
            return true;
        }
        if (!sender.hasPermission("essentialsexpert.admin.reload")) {
            messageUtil.send(sender, "<red>You do not have permission to use this command.");
            return true;
        }

        plugin.reloadSuite(sender);
        return true;
    }
}
