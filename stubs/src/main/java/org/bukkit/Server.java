// Stand-in for the Bukkit API type org.bukkit.Server (not Bukkit itself).
package org.bukkit;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.logging.Level;
import java.util.logging.Logger;

import me.expert.standin.Text;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.scheduler.BukkitScheduler;

// The game state of the stand-in server: worlds, players, commands, bans, and the managers.
public class Server {
    private final Logger logger = Text.logger("Server");
    private final PluginManager pluginManager = new PluginManager();
    private final ServicesManager servicesManager = new ServicesManager();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final ConsoleCommandSender console = new ConsoleCommandSender();
    private final Map<String, World> worlds = new LinkedHashMap<>();
    private final Map<UUID, Player> players = new LinkedHashMap<>();
    private final Map<UUID, Player> online = new LinkedHashMap<>();
    private final Map<String, PluginCommand> commands = new LinkedHashMap<>();
    private final BanList nameBans, ipBans;
    private final File stateFile;
    private final YamlConfiguration state;

    public Server(File dir) {
        dir.mkdirs();
        nameBans = new BanList(new File(dir, "banned-players.yml"));
        ipBans = new BanList(new File(dir, "banned-ips.yml"));
        stateFile = new File(dir, "players.yml");
        state = YamlConfiguration.loadConfiguration(stateFile);
        getOrCreateWorld("world");
    }

    public Logger getLogger() { return logger; }

    public PluginManager getPluginManager() { return pluginManager; }

    public ServicesManager getServicesManager() { return servicesManager; }

    public BukkitScheduler getScheduler() { return scheduler; }

    public ConsoleCommandSender getConsoleSender() { return console; }

    public World getWorld(String name) { return worlds.get(name); }

    public List<World> getWorlds() { return new ArrayList<>(worlds.values()); }

    public World getOrCreateWorld(String name) { return worlds.computeIfAbsent(name, World::new); }

    public BanList getBanList(BanList.Type type) { return type == BanList.Type.IP ? ipBans : nameBans; }

    /**
     * This is a copy taken at call time. Bukkit returns a live unmodifiable view, so here players
     * who join or quit later do not show up in a collection fetched earlier.
     */
    public Collection<? extends Player> getOnlinePlayers() { return List.copyOf(online.values()); }

    public Player getPlayer(UUID id) { return online.get(id); }

    public Player getPlayerExact(String name) { return online.values().stream().filter(p -> p.getName().equalsIgnoreCase(name)).findFirst().orElse(null); }

    public static UUID offlineUuid(String name) { return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)); }

    public OfflinePlayer getOfflinePlayer(String name) {
        Player p = getPlayerExact(name);
        if (p != null) {
            return p;
        }
        for (String id : state.getKeys(false)) {
            if (name.equalsIgnoreCase(state.getString(id + ".name"))) {
                return getOfflinePlayer(UUID.fromString(id));
            }
        }
        return offline(offlineUuid(name), name);
    }

    public OfflinePlayer getOfflinePlayer(UUID id) {
        Player p = online.get(id);
        return p != null ? p : offline(id, state.getString(id + ".name"));
    }

    private OfflinePlayer offline(UUID id, String name) {
        return new OfflinePlayer() {
            @Override
            public String getName() { return name; }

            @Override
            public UUID getUniqueId() { return id; }

            @Override
            public boolean isOnline() { return online.containsKey(id); }

            @Override
            public Player getPlayer() { return online.get(id); }

            @Override
            public boolean hasPlayedBefore() { return state.getBoolean(id + ".played", false); }
        };
    }

    public boolean isOp(UUID id) { return state.getBoolean(id + ".op", false); }

    public void setOp(UUID id, boolean op) {
        state.set(id + ".op", op);
        saveState();
    }

    private void saveState() {
        try {
            state.save(stateFile);
        } catch (IOException e) {
            logger.log(Level.SEVERE, "Could not save " + stateFile, e);
        }
    }

    public Inventory createInventory(InventoryHolder holder, int size, Component title) {
        if (size <= 0 || size > 54 || size % 9 != 0) {
            throw new IllegalArgumentException("Chests must have a size that is a multiple of 9 between 9 and 54 slots (got " + size + ")");
        }
        return new Inventory(holder, size, title);
    }

    public int broadcast(Component message) {
        // Every online player gets the message with no permission check. Bukkit's broadcast
        // reaches only holders of the bukkit.broadcast.user permission.
        online.values().forEach(p -> p.sendMessage(message));
        console.sendMessage(message);
        return online.size();
    }

    /**
     * Only the lower-cased label is registered, with no aliases and no plugin-name prefix, unlike
     * Bukkit's command map. The first command registered for a label keeps it.
     */
    public void addCommand(String label, PluginCommand command) { commands.putIfAbsent(label.toLowerCase(), command); }

    public PluginCommand getPluginCommand(String name) { return commands.get(name.toLowerCase()); }

    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        String[] parts = commandLine.split(" ");
        String label = parts[0].toLowerCase();
        PluginCommand command = commands.get(label);
        if (command == null) {
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
            return false;
        }
        String[] args = new String[parts.length - 1];
        System.arraycopy(parts, 1, args, 0, args.length);
        try {
            command.execute(sender, label, args);
        } catch (Throwable e) {
            command.getPlugin().getLogger().log(Level.SEVERE, "Unhandled exception executing command '" + commandLine + "' in plugin "
                    + command.getPlugin().getDescription().getFullName(), e);
            sender.sendMessage("An internal error occurred while attempting to perform this command");
        }
        return true;
    }

    // A player comes in: the join event, and its message to everyone.
    public Player join(String name, InetSocketAddress address) {
        UUID id = offlineUuid(name);
        Player player = players.computeIfAbsent(id, k -> new Player(name, id, worlds.get("world").getSpawnLocation()));
        player.login(address, state.getBoolean(id + ".played", false));
        online.put(id, player);
        state.set(id + ".name", name);
        state.set(id + ".played", true);
        saveState();
        PlayerJoinEvent event = new PlayerJoinEvent(player, Component.text(name + " joined the game", NamedTextColor.YELLOW));
        pluginManager.callEvent(event);
        if (event.joinMessage() != null) {
            broadcast(event.joinMessage());
        }
        return player;
    }

    public void quit(Player player) {
        if (!online.containsKey(player.getUniqueId())) {
            return;
        }
        player.closeInventory();
        PlayerQuitEvent event = new PlayerQuitEvent(player, Component.text(player.getName() + " left the game", NamedTextColor.YELLOW));
        pluginManager.callEvent(event);
        online.remove(player.getUniqueId());
        if (event.quitMessage() != null) {
            broadcast(event.quitMessage());
        }
    }

    public void kick(Player player, Component message) {
        if (player.isOnline()) {
            Text.print(player.getName(), "(disconnected) " + Text.plain(message));
            quit(player);
        }
    }
}
