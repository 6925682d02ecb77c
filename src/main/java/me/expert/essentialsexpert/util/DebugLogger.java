package me.expert.essentialsexpert.util;

import org.bukkit.plugin.java.JavaPlugin;

/**
 * Logs through the plugin's logger only while debug is on in config.yml.
 */
public final class DebugLogger {
    private static JavaPlugin plugin;
    private static boolean debug;

    private DebugLogger() {
    }

    public static void initialize(JavaPlugin owner, boolean enabled) {
        plugin = owner;
        debug = enabled;
    }

    public static void info(String message) {
        if (debug && plugin != null) {
            plugin.getLogger().info("[Debug] " + message);
        }
    }
}
