// Stand-in for the Bukkit API type org.bukkit.configuration.InvalidConfigurationException (not Bukkit itself).
package org.bukkit.configuration;

public class InvalidConfigurationException extends Exception {
    public InvalidConfigurationException(String msg, Throwable cause) { super(msg, cause); }
}
