package me.expert.essentialsexpert.manager;

import me.expert.essentialsexpert.hook.LuckPermsHook;
import me.expert.essentialsexpert.storage.NickStorage;
import me.expert.essentialsexpert.util.MessageUtil;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;

/**
 * Stores nicks through NickStorage and shows them as the player's display name.
 */
public class NickManager {

    private final NickStorage nickStorage;
    private final MessageUtil messageUtil;

    public NickManager(NickStorage nickStorage, MessageUtil messageUtil, LuckPermsHook luckPermsHook, FileConfiguration config) {
        this.nickStorage = nickStorage;
        this.messageUtil = messageUtil;
    }

    // Without a saved nick the display name is left as it is.
    public void applySavedNick(Player player) {
        String nick = nickStorage.getNick(player.getUniqueId());
        if (nick != null) {
            player.displayName(messageUtil.parse(nick));
        }
    }

    public void setNick(Player player, String nick) {
        nickStorage.setNick(player.getUniqueId(), nick);
        player.displayName(messageUtil.parse(nick));
    }

    // A null display name makes the server show the plain player name again.
    public void clearNick(Player player) {
        nickStorage.removeNick(player.getUniqueId());
        player.displayName(null);
    }
}
