// Stand-in for the Bukkit API type org.bukkit.BanList (not Bukkit itself).
package org.bukkit;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Date;
import java.util.Locale;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;

// Bans by player name or by address, kept in a YAML file of the server's folder.
public class BanList {
    public enum Type { NAME, IP }

    private final File file;
    private final YamlConfiguration data;

    public BanList(File file) {
        this.file = file;
        this.data = YamlConfiguration.loadConfiguration(file);
    }

    private static String key(String target) { return target.toLowerCase(Locale.ROOT).replace('.', '_'); }

    public BanEntry addBan(String target, String reason, Date expires, String source) {
        ConfigurationSection s = data.createSection(key(target));
        long now = System.currentTimeMillis();
        s.set("target", target);
        s.set("reason", reason);
        s.set("source", source == null ? "Server" : source);
        s.set("created", now);
        s.set("expires", expires == null ? -1L : expires.getTime());
        save();
        return getBanEntry(target);
    }

    public BanEntry getBanEntry(String target) {
        ConfigurationSection s = data.getConfigurationSection(key(target));
        if (s == null) {
            return null;
        }
        long expires = s.getLong("expires", -1);
        if (expires >= 0 && expires <= System.currentTimeMillis()) {
            pardon(target);
            return null;
        }
        return new BanEntry(s.getString("reason"), expires < 0 ? null : new Date(expires));
    }

    public boolean isBanned(String target) { return getBanEntry(target) != null; }

    public void pardon(String target) {
        data.set(key(target), null);
        save();
    }

    private void save() {
        try {
            data.save(file);
        } catch (IOException e) {
            // A failed write throws UncheckedIOException to whoever called addBan or pardon, while
            // CraftBukkit logs a failed save of its ban file and carries on.
            throw new UncheckedIOException(e);
        }
    }
}
