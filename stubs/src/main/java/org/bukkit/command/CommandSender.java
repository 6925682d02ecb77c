// Stand-in for the Bukkit API type org.bukkit.command.CommandSender (not Bukkit itself).
package org.bukkit.command;

import net.kyori.adventure.text.Component;

public interface CommandSender {
    void sendMessage(String message);

    void sendMessage(Component message);

    String getName();

    boolean hasPermission(String permission);
}
