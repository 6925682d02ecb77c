/*
 * Sends a private message from one online player to another and records the pair as a conversation
 * in the private message manager. The text is built from every argument after the target name and
 * filtered by the chat config flags. The chat feature formatter then turns it into one component,
 * which is shown to both players with "From" and "To" prefixes. The reply command repeats the same
 * config reading and formatting, so a change to one usually belongs in both.
 */
package me.expert.essentialsexpert.commands;

import java.util.Arrays;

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

public class MsgCommand implements CommandExecutor {
    private final PrivateMessageManager privateMessageManager;
    private final MessageUtil messageUtil;
    private final EssentialsExpert plugin;
    private final ChatFeatureFormatter chatFeatureFormatter;

    public MsgCommand(PrivateMessageManager privateMessageManager, MessageUtil messageUtil, EssentialsExpert plugin) {
        this.privateMessageManager = privateMessageManager;
        this.messageUtil = messageUtil;
        this.plugin = plugin;
        // Each command builds its own formatter around the shared message utility.
        this.chatFeatureFormatter = new ChatFeatureFormatter(messageUtil);
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player player)) {
            messageUtil.send(sender, "<red>Only players can use this command.");
            return true;
        }
        if (!player.hasPermission("essentialsexpert.command.msg")) {
            messageUtil.send(player, "<red>You do not have permission to use this command.");
            return true;
        }
        // A target and at least one word of message are both required.
        if (args.length < 2) {
            messageUtil.send(player, "<yellow>Usage: /msg <player> <message>");
            return true;
        }

        // Only an exact online name matches, so offline players and partial names get "Player not
        // found".
        Player target = Bukkit.getPlayerExact(args[0]);
        if (target == null) {
            messageUtil.send(player, "<red>Player not found.");
            return true;
        }

        // Arguments from index 1 onward are joined again with single spaces, so
        // ["Alex","hi","there"] gives "hi there".
        String message = String.join(" ", Arrays.copyOfRange(args, 1, args.length));
        FileConfiguration cfg = plugin.getConfig();
        // Each chat feature is on only if the master chat switch is also on, and missing keys
        // default to on. The link features also need "chat.links.enabled", so turning that off
        // disables links, IP links, commands and copyable text together.
        boolean chatEnabled = plugin.getConfig().getBoolean("chat.enabled", true);
        boolean linksEnabled = chatEnabled && plugin.getConfig().getBoolean("chat.links.enabled", true);
        boolean chatItemEnabled = chatEnabled && plugin.getConfig().getBoolean("chat.chatitem.enabled", true);
        boolean enableLinks = linksEnabled && cfg.getBoolean("chat.links.enable-links", true);
        boolean enableIpLinks = linksEnabled && cfg.getBoolean("chat.links.enable-ip-links", true);
        boolean enableCommands = linksEnabled && cfg.getBoolean("chat.links.enable-commands", true);
        boolean enableCopyableText = linksEnabled && cfg.getBoolean("chat.links.enable-copyable-text", true);
        // When chat items are off, the item placeholders are removed before formatting, so the
        // formatter never sees them, and trim removes spaces left at the ends. A message that was
        // only "[item]" becomes empty and is still sent.
        if (!chatItemEnabled) {
            message = message.replace("[i]", "").replace("[item]", "").replace("{item}", "").trim();
        }
        Component formatted = chatFeatureFormatter.formatMessage(player, message, true, enableLinks, enableIpLinks, enableCommands, enableCopyableText);
        target.sendMessage(messageUtil.parse("<gray>[From " + player.getName() + "] <white>").append(formatted));
        player.sendMessage(messageUtil.parse("<gray>[To " + target.getName() + "] <white>").append(formatted));
        // This is recorded after both players have seen the message, and the reply command later
        // asks the same manager for a reply target.
        privateMessageManager.setConversation(player.getUniqueId(), target.getUniqueId());
        // The log holds the plain text after placeholder stripping, not the formatted component.
        DebugLogger.info(player.getName() + " -> " + target.getName() + " msg=" + message);
        return true;
    }
}
