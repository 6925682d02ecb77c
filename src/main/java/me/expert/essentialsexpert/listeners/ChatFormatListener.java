/*
 * Replaces normal chat delivery with a configurable format. It builds a prefix from the
 * chat.format template and renders the message through ChatFeatureFormatter with feature flags
 * from config. It then cancels the event and resends the combined component itself. It runs at
 * HIGH priority with ignoreCancelled, so chat already cancelled by NORMAL-priority handlers, such
 * as the mute and prompt listeners, is never rebroadcast.
 */
package me.expert.essentialsexpert.listeners;

import me.expert.essentialsexpert.EssentialsExpert;
import me.expert.essentialsexpert.hook.LuckPermsHook;
import me.expert.essentialsexpert.util.ChatFeatureFormatter;
import me.expert.essentialsexpert.util.MessageUtil;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.minimessage.MiniMessage;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;

public class ChatFormatListener implements Listener {

    private final EssentialsExpert plugin;
    private final MessageUtil messageUtil;
    private final ChatFeatureFormatter chatFeatureFormatter;
    private final LuckPermsHook luckPermsHook;

    public ChatFormatListener(EssentialsExpert plugin, MessageUtil messageUtil, LuckPermsHook luckPermsHook) {
        this.plugin = plugin;
        this.messageUtil = messageUtil;
        this.chatFeatureFormatter = new ChatFeatureFormatter(messageUtil);
        this.luckPermsHook = luckPermsHook;
    }

    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onChat(AsyncPlayerChatEvent event) {
        Player player = event.getPlayer();

        // Without the LuckPerms hook both parts are empty, so the placeholders simply vanish from
        // the template.
        String prefix = luckPermsHook != null ? luckPermsHook.getPrefix(player) : "";
        String suffix = luckPermsHook != null ? luckPermsHook.getSuffix(player) : "";
        // Serialised as MiniMessage so the display name keeps its colours inside the template.
        String displayName = MiniMessage.miniMessage().serialize(player.displayName());
        String template = plugin.getConfig().getString("chat.format", "{PREFIX}{DISPLAYNAME} {MESSAGE}");
        // Both placeholder spellings are filled and the message placeholders are blanked, leaving
        // only the part shown before the message. For example, the default template with prefix
        // <red>[A] and name Steve becomes <red>[A]Steve plus a trailing space. Any text written
        // after {MESSAGE} in the template still ends up before the message.
        String prefixPart = template
                .replace("{PREFIX}", prefix)
                .replace("{SUFFIX}", suffix)
                .replace("{DISPLAYNAME}", displayName)
                .replace("{MESSAGE}", "")
                .replace("{prefix}", prefix)
                .replace("{suffix}", suffix)
                .replace("{displayname}", displayName)
                .replace("{name}", displayName)
                .replace("{message}", "");

        // chat.enabled acts as a master switch: when it is false, every link flag and the chat
        // item module are off whatever their own keys say, and those keys all default to true.
        boolean chatEnabled = plugin.getConfig().getBoolean("chat.enabled", true);
        boolean linksModule = chatEnabled && plugin.getConfig().getBoolean("chat.links.enabled", true);
        boolean chatItemModule = chatEnabled && plugin.getConfig().getBoolean("chat.chatitem.enabled", true);
        boolean enableLinks = linksModule && plugin.getConfig().getBoolean("chat.links.enable-links", true);
        boolean enableIpLinks = linksModule && plugin.getConfig().getBoolean("chat.links.enable-ip-links", true);
        boolean enableCommands = linksModule && plugin.getConfig().getBoolean("chat.links.enable-commands", true);
        boolean enableCopy = linksModule && plugin.getConfig().getBoolean("chat.links.enable-copyable-text", true);
        String chatMessage = event.getMessage();
        // With the chat item module off, the item tags are stripped instead of rendered, e.g. look
        // [item] becomes look.
        if (!chatItemModule) {
            chatMessage = chatMessage.replace("[i]", "").replace("[item]", "").replace("{item}", "").trim();
        }
        // The message is a sibling of the parsed template, so it does not take the template's style.
        Component formatted = Component.textOfChildren(messageUtil.parse(prefixPart),
                chatFeatureFormatter.formatMessage(player, chatMessage, false, enableLinks, enableIpLinks, enableCommands, enableCopy));

        event.setCancelled(true);
        // Delivered on the main thread because this handler runs asynchronously, to the event's
        // recipients as other plugins left them, and logged to the console.
        Bukkit.getScheduler().runTask(plugin, () -> {
            event.getRecipients().forEach(target -> target.sendMessage(formatted));
            Bukkit.getConsoleSender().sendMessage(formatted);
        });
    }
}
