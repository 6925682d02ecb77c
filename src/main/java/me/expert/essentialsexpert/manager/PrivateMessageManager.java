package me.expert.essentialsexpert.manager;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Remembers each player's last conversation partner for /reply.
 */
public class PrivateMessageManager {

    private final Map<UUID, UUID> replyTargets = new ConcurrentHashMap<>();

    // Both sides can reply to each other afterwards.
    public void setConversation(UUID from, UUID to) {
        replyTargets.put(from, to);
        replyTargets.put(to, from);
    }

    public UUID getReplyTarget(UUID playerId) {
        return replyTargets.get(playerId);
    }
}
