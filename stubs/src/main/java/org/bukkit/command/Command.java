// Stand-in for the Bukkit API type org.bukkit.command.Command (not Bukkit itself).
package org.bukkit.command;

public abstract class Command {
    private final String usage;
    private final String permission;

    protected Command(String usage, String permission) {
        this.usage = usage;
        this.permission = permission;
    }

    public String getUsage() { return usage; }

    public String getPermission() { return permission; }

    public abstract boolean execute(CommandSender sender, String commandLabel, String[] args);
}
