/*
 * Handles player join and quit. It sets or hides the join and quit messages from the essentials
 * config section and reminds operators of a newer configured version. It also passes the player
 * into or out of the economy, nickname, AFK, auction, trade and teleport-request managers.
 * Settings are read from the same FileConfiguration on every event, so each join and quit sees the
 * current values.
 */
package me.expert.essentialsexpert.listeners;

import me.expert.essentialsexpert.manager.AfkManager;
import me.expert.essentialsexpert.manager.AuctionHouseManager;
import me.expert.essentialsexpert.manager.EconomyManager;
import me.expert.essentialsexpert.manager.NickManager;
import me.expert.essentialsexpert.manager.TeleportRequestManager;
import me.expert.essentialsexpert.manager.TradeManager;
import me.expert.essentialsexpert.util.MessageUtil;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public class PlayerConnectionListener implements Listener {

    private final AuctionHouseManager auctionHouseManager;
    private final TradeManager tradeManager;
    private final TeleportRequestManager teleportRequestManager;
    private final EconomyManager economyManager;
    private final NickManager nickManager;
    private final AfkManager afkManager;
    private final MessageUtil messageUtil;
    private final FileConfiguration config;
    private final String runningVersion;

    public PlayerConnectionListener(
            AuctionHouseManager auctionHouseManager,
            TradeManager tradeManager,
            TeleportRequestManager teleportRequestManager,
            EconomyManager economyManager,
            NickManager nickManager,
            AfkManager afkManager,
            MessageUtil messageUtil,
            FileConfiguration config,
            String runningVersion
    ) {
        this.auctionHouseManager = auctionHouseManager;
        this.tradeManager = tradeManager;
        this.teleportRequestManager = teleportRequestManager;
        this.economyManager = economyManager;
        this.nickManager = nickManager;
        this.afkManager = afkManager;
        this.messageUtil = messageUtil;
        this.config = config;
        this.runningVersion = runningVersion;
    }

    @EventHandler
    public void onJoin(PlayerJoinEvent event) {
        boolean essentialsModule = config.getBoolean("essentials.enabled", true);
        String raw = null;
        if (essentialsModule) {
            // Players who have never played before get the first-join message; both keys default
            // to a gray plus and the name.
            String key = event.getPlayer().hasPlayedBefore() ? "essentials.join-messages.join" : "essentials.join-messages.first-join";
            raw = config.getString(key, "<gray>+ <white>{player}");
        }
        // A null message hides the join line entirely. This also happens when the essentials
        // module is off, rather than falling back to the server's default.
        if (raw == null || raw.isBlank()) {
            event.joinMessage(null);
        } else {
            // {player} becomes the account name rather than the display name.
            event.joinMessage(messageUtil.parse(raw.replace("{player}", event.getPlayer().getName())));
        }
        boolean remind = config.getBoolean("essentials.update-reminders", true);
        // With no latest-version key the running version is used, so the versions match and no
        // reminder appears. The comparison ignores case and the reminder goes to operators only.
        String latest = config.getString("essentials.latest-version", runningVersion);
        if (remind && event.getPlayer().isOp() && latest != null && !runningVersion.equalsIgnoreCase(latest)) {
            messageUtil.send(event.getPlayer(), "<yellow>Update available: <white>" + runningVersion + " <gray>-> <white>" + latest);
        }
        // Account creation, saved nickname and AFK tracking run on every join, whatever the
        // message settings.
        economyManager.createPlayerAccount(event.getPlayer());
        nickManager.applySavedNick(event.getPlayer());
        afkManager.onJoin(event.getPlayer());
    }

    @EventHandler
    public void onQuit(PlayerQuitEvent event) {
        boolean essentialsModule = config.getBoolean("essentials.enabled", true);
        String raw = config.getString("essentials.join-messages.quit", "<gray>- <white>{player}");
        // Unlike join, the quit text is read even with the module off, but a disabled module or
        // blank text hides it.
        if (!essentialsModule || raw == null || raw.isBlank()) {
            event.quitMessage(null);
        } else {
            event.quitMessage(messageUtil.parse(raw.replace("{player}", event.getPlayer().getName())));
        }
        // These calls run on every quit, regardless of the message settings.
        auctionHouseManager.handleQuit(event.getPlayer());
        tradeManager.handleQuit(event.getPlayer());
        teleportRequestManager.clearFor(event.getPlayer());
        afkManager.onQuit(event.getPlayer());
    }
}
