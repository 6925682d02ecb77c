package me.expert.essentialsexpert.util;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.minimessage.MiniMessage;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;

/**
 * Parses MiniMessage text and reads the texts of messages.yml.
 */
public class MessageUtil {
    private final MiniMessage miniMessage = MiniMessage.miniMessage();
    private FileConfiguration messages;

    public MessageUtil(FileConfiguration config) {
        // messages.yml arrives through reload once the plugin has loaded it.
    }

    public void reload(FileConfiguration config, FileConfiguration messages) {
        this.messages = messages;
    }

    public void send(CommandSender sender, String message) {
        sender.sendMessage(parse(message));
    }

    public String getMessage(String key, String fallback) {
        return messages == null ? fallback : messages.getString(key, fallback);
    }

    public Component parse(String text) {
        return miniMessage.deserialize(text);
    }

    // MiniMessage text to a section-sign coloured string, e.g. for sign lines.
    public String translateLegacy(String text) {
        return LegacyComponentSerializer.legacySection().serialize(parse(text));
    }
}
