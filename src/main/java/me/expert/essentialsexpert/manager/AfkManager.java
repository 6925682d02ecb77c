/*
 * Tracks player activity and AFK state, marking players AFK either on request or after a
 * configured idle time. lastActivity holds each player's last activity time and afkPlayers holds
 * the AFK set; touch, onJoin and the repeating check update them, and onQuit removes both entries.
 * start schedules the check on the main thread and first cancels any running check, as does
 * reloadSettings through start, so only one check runs at a time. Entering and leaving AFK send
 * the player a message and, when broadcasting is on, a message to the whole server.
 */
package me.expert.essentialsexpert.manager;

import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import me.expert.essentialsexpert.util.DebugLogger;
import me.expert.essentialsexpert.util.MessageUtil;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class AfkManager {

    private final JavaPlugin plugin;
    private final MessageUtil messageUtil;
    /**
     * Idle time in milliseconds after which tickAutoAfk marks a player AFK; it is changed through
     * reloadSettings.
     */
    private long autoAfkMillis;
    private boolean broadcast;

    private final Map<UUID, Long> lastActivity = new ConcurrentHashMap<>();
    private final Set<UUID> afkPlayers = ConcurrentHashMap.newKeySet();
    /**
     * Holds -1 when no task is scheduled.
     */
    private int taskId = -1;

    public AfkManager(JavaPlugin plugin, MessageUtil messageUtil, long autoAfkMillis, boolean broadcast) {
        this.plugin = plugin;
        this.messageUtil = messageUtil;
        this.autoAfkMillis = autoAfkMillis;
        this.broadcast = broadcast;
    }

    public void start() {
        stop();
        // 600 ticks is 30 seconds at the normal 20 ticks per second, and the first check also
        // waits that long, so a player becomes AFK up to 30 seconds after the limit passes.
        this.taskId = Bukkit.getScheduler().scheduleSyncRepeatingTask(this.plugin, this::tickAutoAfk, 600L, 600L);
    }

    public void stop() {
        if (this.taskId != -1) {
            Bukkit.getScheduler().cancelTask(this.taskId);
            this.taskId = -1;
        }
    }

    public void reloadSettings(long autoAfkMillis, boolean broadcast) {
        this.autoAfkMillis = autoAfkMillis;
        this.broadcast = broadcast;
        start();
    }

    public void toggleAfk(Player player) {
        if (player == null) {
            return;
        }
        // Turning AFK off counts as activity, so the idle limit starts again from now.
        if (this.afkPlayers.contains(player.getUniqueId())) {
            touch(player);
        } else {
            setAfk(player, true);
        }
    }

    public void touch(Player player) {
        if (player == null) {
            return;
        }
        // Any activity also takes a player out of AFK, sending the player message and, if enabled,
        // the broadcast.
        this.lastActivity.put(player.getUniqueId(), System.currentTimeMillis());
        if (this.afkPlayers.contains(player.getUniqueId())) {
            clearAfk(player, true);
        }
    }

    public void onJoin(Player player) {
        if (player == null) {
            return;
        }
        // Only the time is recorded here; the player's AFK entry was already removed on quit.
        this.lastActivity.put(player.getUniqueId(), System.currentTimeMillis());
    }

    public void onQuit(Player player) {
        if (player == null) {
            return;
        }
        this.afkPlayers.remove(player.getUniqueId());
        this.lastActivity.remove(player.getUniqueId());
    }

    public boolean isAfk(UUID playerId) {
        return playerId != null && this.afkPlayers.contains(playerId);
    }

    private void tickAutoAfk() {
        long now = System.currentTimeMillis();
        for (Player player : Bukkit.getOnlinePlayers()) {
            UUID uuid = player.getUniqueId();
            // A player with no recorded activity, such as one online across a reload, is recorded as
            // active now, so no one is made AFK at once and the limit counts from here.
            long last = this.lastActivity.computeIfAbsent(uuid, id -> now);
            if (this.afkPlayers.contains(uuid)) {
                continue;
            }
            // Example: with a limit of 300000 ms and last activity at 1000, the player becomes AFK
            // on the first check at or after 301000. A limit of zero or less marks every online
            // player who is not already AFK on each check.
            if (now - last >= this.autoAfkMillis) {
                setAfk(player, false);
            }
        }
    }

    private void setAfk(Player player, boolean manual) {
        this.afkPlayers.add(player.getUniqueId());
        // Manual and automatic AFK use separate message keys, each with its own inline default
        // text.
        String state = manual ? this.messageUtil.getMessage("afk.manual-on", "<yellow>You are now AFK.")
                : this.messageUtil.getMessage("afk.auto-on", "<yellow>You were set AFK due to inactivity.");
        this.messageUtil.send(player, state);
        if (this.broadcast) {
            String raw = this.messageUtil.getMessage("afk.broadcast-on", "<gray>{player} is now AFK.")
                    .replace("{player}", player.getName());
            // A blank broadcast message suppresses the broadcast, while the player still gets
            // their own message.
            if (!raw.isBlank()) {
                Bukkit.broadcast(this.messageUtil.parse(raw));
            }
        }
        DebugLogger.info("AFK set for " + player.getName() + " manual=" + manual);
    }

    private void clearAfk(Player player, boolean showMessage) {
        // Returns without any messages when the player was not AFK, so repeated calls to touch
        // send no repeated "no longer AFK" notices.
        if (!this.afkPlayers.remove(player.getUniqueId())) {
            return;
        }
        if (showMessage) {
            this.messageUtil.send(player, this.messageUtil.getMessage("afk.off", "<green>You are no longer AFK."));
            if (this.broadcast) {
                String raw = this.messageUtil.getMessage("afk.broadcast-off", "<gray>{player} is no longer AFK.")
                        .replace("{player}", player.getName());
                if (!raw.isBlank()) {
                    Bukkit.broadcast(this.messageUtil.parse(raw));
                }
            }
        }
        DebugLogger.info("AFK cleared for " + player.getName());
    }
}
