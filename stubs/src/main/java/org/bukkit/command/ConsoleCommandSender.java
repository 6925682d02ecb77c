// Stand-in for the Bukkit API type org.bukkit.command.ConsoleCommandSender (not Bukkit itself).
package org.bukkit.command;

import net.kyori.adventure.text.Component;

import me.expert.standin.Text;

public class ConsoleCommandSender implements CommandSender {
    @Override
    public void sendMessage(String message) { Text.print("Console", message); }

    @Override
    public void sendMessage(Component message) { Text.print("Console", Text.plain(message)); }

    @Override
    public String getName() { return "CONSOLE"; }

    /**
     * Always true, even for permissions that Bukkit defaults to false.
     */
    @Override
    public boolean hasPermission(String permission) { return true; }
}
