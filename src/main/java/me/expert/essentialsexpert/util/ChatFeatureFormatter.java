/*
 * Scans the message once with a single alternation pattern and appends the text between matches as
 * plain text. Each match becomes either a styled clickable component or, when its feature flag is
 * off, its literal text. Joining the parts gives back the original message, except where a copy
 * match loses its backticks or an item tag is replaced.
 */
package me.expert.essentialsexpert.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.TextComponent;
import net.kyori.adventure.text.event.ClickEvent;
import net.kyori.adventure.text.event.HoverEvent;
import net.kyori.adventure.text.format.NamedTextColor;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

/**
 * Turns a player's chat text into a component with clickable links, addresses, commands,
 * copyable text and item tags. The text itself is never parsed as MiniMessage.
 */
public class ChatFeatureFormatter {
    private static final Pattern TOKEN = Pattern.compile(
            "`(?<copy>[^`]+)`"
            + "|(?<item>\\[i]|\\[item]|\\{item})"
            + "|(?<url>(?:https?://|www\\.)\\S*[^\\s.,!?;:)])"
            + "|(?<ip>\\b\\d{1,3}(?:\\.\\d{1,3}){3}(?::\\d{1,5})?\\b)"
            + "|(?<command>(?<!\\S)/\\S+)");

    private final MessageUtil messageUtil;

    public ChatFeatureFormatter(MessageUtil messageUtil) {
        this.messageUtil = messageUtil;
    }

    // privateMessage is true for /msg and /reply; both kinds of message get the same features.
    public Component formatMessage(Player sender, String message, boolean privateMessage, boolean enableLinks,
                                   boolean enableIpLinks, boolean enableCommands, boolean enableCopyableText) {
        TextComponent.Builder result = Component.text();
        Matcher matcher = TOKEN.matcher(message);
        int last = 0;
        // last marks the end of the previous match; the gap up to matcher.start() goes out as
        // Component.text, so tag-like input stays literal.
        while (matcher.find()) {
            result.append(Component.text(message.substring(last, matcher.start())));
            String text = matcher.group();
            if (matcher.group("copy") != null && enableCopyableText) {
                String copy = matcher.group("copy");
                result.append(clickable(copy, ClickEvent.copyToClipboard(copy), "<gray>Click to copy"));
            } else if (matcher.group("item") != null) {
                result.append(item(sender, text));
            } else if (matcher.group("url") != null && enableLinks) {
                String url = text.startsWith("www.") ? "https://" + text : text;
                result.append(clickable(text, ClickEvent.openUrl(url), "<gray>Click to open"));
            } else if (matcher.group("ip") != null && enableIpLinks) {
                result.append(clickable(text, ClickEvent.copyToClipboard(text), "<gray>Click to copy the address"));
            } else if (matcher.group("command") != null && enableCommands) {
                result.append(clickable(text, ClickEvent.suggestCommand(text), "<gray>Click to use the command"));
            } else {
                result.append(Component.text(text));
            }
            last = matcher.end();
        }
        // Appends the tail after the last match; with no matches this is the whole message.
        result.append(Component.text(message.substring(last)));
        return result.build();
    }

    private Component clickable(String text, ClickEvent click, String hover) {
        // The hover string goes through MessageUtil.parse, so hover texts are MiniMessage while
        // the shown text is not.
        return Component.text(text, NamedTextColor.AQUA).clickEvent(click).hoverEvent(HoverEvent.showText(messageUtil.parse(hover)));
    }

    // The held item's name, with its type, amount and display name on hover; an empty hand leaves the tag as typed.
    private Component item(Player sender, String tag) {
        ItemStack item = sender.getInventory().getItemInMainHand();
        if (item == null || item.getType().isAir()) {
            return Component.text(tag);
        }
        // A display name is read as section-sign legacy text; without one, the type name is
        // lower-cased with underscores turned into spaces, e.g. DIAMOND_SWORD becomes "diamond
        // sword".
        Component name = item.hasItemMeta() && item.getItemMeta().hasDisplayName()
                ? LegacyComponentSerializer.legacySection().deserialize(item.getItemMeta().getDisplayName())
                : Component.text(item.getType().name().toLowerCase().replace('_', ' '));
        // The hover shows the name, then the raw type and amount in gray, e.g. "DIAMOND_SWORD x1".
        Component hover = name.append(Component.newline()).append(Component.text(item.getType().name() + " x" + item.getAmount(), NamedTextColor.GRAY));
        return Component.text("[", NamedTextColor.AQUA).append(name).append(Component.text("]")).hoverEvent(HoverEvent.showText(hover));
    }
}
