package me.expert.essentialsexpert.manager;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import me.expert.essentialsexpert.util.MessageUtil;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitTask;

/**
 * Holds one pending /tpa request per target; each lapses after expireSeconds.
 */
public class TeleportRequestManager {

    private final JavaPlugin plugin;
    private final MessageUtil messageUtil;
    private final int expireSeconds;

    // Keyed by the request target, value is the requesting player.
    private final Map<UUID, UUID> requests = new HashMap<>();
    private final Map<UUID, BukkitTask> expiryTasks = new HashMap<>();

    public TeleportRequestManager(JavaPlugin plugin, MessageUtil messageUtil, int expireSeconds) {
        this.plugin = plugin;
        this.messageUtil = messageUtil;
        this.expireSeconds = expireSeconds;
    }

    /**
     * A newer request to the same target replaces the older one and its expiry.
     */
    public void createRequest(Player requester, Player target) {
        UUID requesterId = requester.getUniqueId();
        UUID targetId = target.getUniqueId();
        String requesterName = requester.getName();
        String targetName = target.getName();
        cancelExpiry(targetId);
        requests.put(targetId, requesterId);

        // The delay is in ticks: seconds multiplied by 20.
        BukkitTask task = Bukkit.getScheduler().runTaskLater(plugin, () -> {
            if (!requesterId.equals(requests.get(targetId))) {
                return;
            }
            requests.remove(targetId);
            expiryTasks.remove(targetId);
            Player onlineTarget = Bukkit.getPlayer(targetId);
            Player onlineRequester = Bukkit.getPlayer(requesterId);
            if (onlineTarget != null) {
                messageUtil.send(onlineTarget, "<red>Teleport request from <yellow>" + requesterName + "<red> expired.");
            }
            if (onlineRequester != null) {
                messageUtil.send(onlineRequester, "<red>Your teleport request to <yellow>" + targetName + "<red> expired.");
            }
        }, expireSeconds * 20L);
        expiryTasks.put(targetId, task);
    }

    /**
     * Removes and returns the requester of the target's pending request, or null when there is none.
     */
    public UUID takeRequest(Player target) {
        UUID targetId = target.getUniqueId();
        cancelExpiry(targetId);
        return requests.remove(targetId);
    }

    // Drops requests both to and from the player.
    public void clearFor(Player player) {
        UUID playerId = player.getUniqueId();
        requests.entrySet().removeIf(entry -> {
            boolean match = entry.getKey().equals(playerId) || entry.getValue().equals(playerId);
            if (match) {
                cancelExpiry(entry.getKey());
            }
            return match;
        });
    }

    private void cancelExpiry(UUID targetId) {
        BukkitTask task = expiryTasks.remove(targetId);
        if (task != null) {
            task.cancel();
        }
    }
}
