/*
 * Looks up LuckPerms once through Bukkit's services manager and then reads a player's cached
 * prefix or suffix. Both getters return an empty string when no value is set or no user is loaded,
 * so callers can build chat text without null checks.
 */
package me.expert.essentialsexpert.hook;

import net.luckperms.api.LuckPerms;
import net.luckperms.api.cacheddata.CachedMetaData;
import net.luckperms.api.model.user.User;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.plugin.RegisteredServiceProvider;

/**
 * Reads chat prefix and suffix through the LuckPerms API.
 */
public class LuckPermsHook {

    private final LuckPerms luckPerms;

    /**
     * Throws at construction when LuckPerms is not registered, so creating the hook without
     * LuckPerms fails at once rather than on the first chat message.
     */
    public LuckPermsHook() {
        RegisteredServiceProvider<LuckPerms> registration = Bukkit.getServicesManager().getRegistration(LuckPerms.class);
        if (registration == null) {
            throw new IllegalStateException("LuckPerms API is not registered.");
        }
        this.luckPerms = registration.getProvider();
    }

    public String getPrefix(Player player) {
        CachedMetaData meta = metaData(player);
        // Both an unloaded user and an unset prefix end as "", e.g. a player with no prefix meta
        // gets "".
        String prefix = meta == null ? null : meta.getPrefix();
        return prefix == null ? "" : prefix;
    }

    public String getSuffix(Player player) {
        CachedMetaData meta = metaData(player);
        String suffix = meta == null ? null : meta.getSuffix();
        return suffix == null ? "" : suffix;
    }

    // Null while LuckPerms has no user loaded for the player.
    private CachedMetaData metaData(Player player) {
        User user = luckPerms.getUserManager().getUser(player.getUniqueId());
        return user == null ? null : user.getCachedData().getMetaData();
    }
}
