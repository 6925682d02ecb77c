// Stand-in for the Bukkit API type org.bukkit.command.PluginCommand (not Bukkit itself).
package org.bukkit.command;

import org.bukkit.plugin.Plugin;

public class PluginCommand extends Command {
    private final Plugin plugin;
    private CommandExecutor executor;

    public PluginCommand(String usage, String permission, Plugin plugin) {
        super(usage, permission);
        this.plugin = plugin;
    }

    public Plugin getPlugin() { return plugin; }

    public void setExecutor(CommandExecutor executor) { this.executor = executor; }

    @Override
    public boolean execute(CommandSender sender, String label, String[] args) {
        // Bukkit checks whether the plugin is enabled before it checks permission; here permission
        // comes first.
        if (getPermission() != null && !sender.hasPermission(getPermission())) {
            sender.sendMessage("I'm sorry, but you do not have permission to perform this command. Please contact the server administrators if you believe that this is in error.");
            return true;
        }
        if (!plugin.isEnabled()) {
            throw new IllegalStateException("Cannot execute command '" + label + "' in plugin " + plugin.getDescription().getFullName() + " - plugin is disabled.");
        }
        // An unset executor gives false here, while Bukkit defaults the executor to the owning
        // plugin.
        boolean ok = executor != null && executor.onCommand(sender, this, label, args);
        if (!ok && getUsage() != null && !getUsage().isEmpty()) {
            for (String line : getUsage().replace("<command>", label).split("\n")) {
                sender.sendMessage(line);
            }
        }
        return ok;
    }
}
