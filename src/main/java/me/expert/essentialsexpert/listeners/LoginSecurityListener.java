/*
 * Rejects a pre-login from an address whose last accepted login was less than attackDelayMillis
 * ago; a delay of zero or less turns the check off.
 */
package me.expert.essentialsexpert.listeners;

import java.net.InetAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerPreLoginEvent;

public class LoginSecurityListener implements Listener {

    private final Map<InetAddress, Long> recentLogins = new ConcurrentHashMap<>();
    private final long attackDelayMillis;

    public LoginSecurityListener(long attackDelayMillis) {
        this.attackDelayMillis = attackDelayMillis;
    }

    @EventHandler
    public void onPreLogin(AsyncPlayerPreLoginEvent event) {
        if (attackDelayMillis <= 0) {
            return;
        }
        InetAddress address = event.getAddress();
        long now = System.currentTimeMillis();
        // An unseen address defaults to 0, so its first login passes. Rejected attempts don't
        // update the time: with 3000 ms, an attempt 2000 ms after an accepted one is kicked and
        // one at 3000 ms passes.
        long last = recentLogins.getOrDefault(address, 0L);
        if (now - last < attackDelayMillis) {
            event.disallow(AsyncPlayerPreLoginEvent.Result.KICK_OTHER, "Please wait before reconnecting.");
            return;
        }
        recentLogins.put(address, now);
    }
}
