/*
 * Sends a private reply to the player stored as the sender's reply target in
 * PrivateMessageManager. Guards run in order (player sender, permission, at least one argument, a
 * stored target, target online), and each failure sends an error and ends the command. Config
 * flags choose which chat features ChatFeatureFormatter applies. One formatted component goes to
 * both players with From/To prefixes, and the pair is then passed to the manager's conversation
 * update.
 */
package me.expert.essentialsexpert.commands;

import java.util.Arrays;
import java.util.UUID;

import me.expert.essentialsexpert.EssentialsExpert;
import me.expert.essentialsexpert.manager.PrivateMessageManager;
import me.expert.essentialsexpert.util.ChatFeatureFormatter;
import me.expert.essentialsexpert.util.DebugLogger;
import me.expert.essentialsexpert.util.MessageUtil;

import net.kyori.adventure.text.Component;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;

public class ReplyCommand implements CommandExecutor {
    private final PrivateMessageManager privateMessageManager;
    private final MessageUtil messageUtil;
    private final EssentialsExpert plugin;
    private final ChatFeatureFormatter chatFeatureFormatter;

    public ReplyCommand(PrivateMessageManager privateMessageManager, MessageUtil messageUtil, EssentialsExpert plugin) {
        this.privateMessageManager = privateMessageManager;
        this.messageUtil = messageUtil;
        this.plugin = plugin;
        // Each command instance builds its own formatter around the shared MessageUtil.
        this.chatFeatureFormatter = new ChatFeatureFormatter(messageUtil);
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Console and command blocks are turned away because a reply target is keyed by a player's
        // UUID.
        if (!(sender instanceof Player player)) {
            messageUtil.send(sender, "<red>Only players can use this command.");
            return true;
        }
        if (!player.hasPermission("essentialsexpert.command.reply")) {
            messageUtil.send(player, "<red>You do not have permission to use this command.");
            return true;
        }
        if (args.length < 1) {
            messageUtil.send(player, "<yellow>Usage: /reply <message>");
            return true;
        }

        // A null result means the manager holds no target for this player.
        UUID targetId = privateMessageManager.getReplyTarget(player.getUniqueId());
        if (targetId == null) {
            messageUtil.send(player, "<red>You have no one to reply to.");
            return true;
        }
        // Bukkit.getPlayer returns null when that UUID is not online, so a stored target can still
        // fail here.
        Player target = Bukkit.getPlayer(targetId);
        if (target == null) {
            messageUtil.send(player, "<red>That player is offline.");
            return true;
        }

        // Every argument is joined with single spaces, so ["hi", "there"] becomes "hi there".
        String message = String.join(" ", Arrays.copyOfRange(args, 0, args.length));
        FileConfiguration cfg = plugin.getConfig();
        boolean chatEnabled = plugin.getConfig().getBoolean("chat.enabled", true);
        // chat.enabled gates every feature below: with it false, all six flags end up false
        // whatever their own keys say.
        boolean linksEnabled = chatEnabled && plugin.getConfig().getBoolean("chat.links.enabled", true);
        boolean chatItemEnabled = chatEnabled && plugin.getConfig().getBoolean("chat.chatitem.enabled", true);
        boolean enableLinks = linksEnabled && cfg.getBoolean("chat.links.enable-links", true);
        boolean enableIpLinks = linksEnabled && cfg.getBoolean("chat.links.enable-ip-links", true);
        boolean enableCommands = linksEnabled && cfg.getBoolean("chat.links.enable-commands", true);
        boolean enableCopyableText = linksEnabled && cfg.getBoolean("chat.links.enable-copyable-text", true);
        // With chat items off, placeholders are removed as plain text, so "look [item]" becomes
        // "look".
        if (!chatItemEnabled) {
            message = message.replace("[i]", "").replace("[item]", "").replace("{item}", "").trim();
        }
        // The component is built once and reused for both recipients, so sender and target see
        // identical text.
        Component formatted = chatFeatureFormatter.formatMessage(player, message, true, enableLinks, enableIpLinks, enableCommands, enableCopyableText);
        target.sendMessage(messageUtil.parse("<gray>[From " + player.getName() + "] <white>").append(formatted));
        player.sendMessage(messageUtil.parse("<gray>[To " + target.getName() + "] <white>").append(formatted));
        // This runs only after both messages are sent, so an offline or missing target never
        // updates the conversation.
        privateMessageManager.setConversation(player.getUniqueId(), target.getUniqueId());
        // The log records the raw message after placeholder stripping, not the formatted
        // component.
        DebugLogger.info(player.getName() + " -> " + target.getName() + " reply=" + message);
        return true;
    }
}
