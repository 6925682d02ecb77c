/*
 * Cancels placing and breaking of blacklisted block types and tells the player why. The blacklist
 * is read once from protection.anti-build.blacklist when the listener is built. Both event
 * handlers share one check that lets permission holders through.
 */
package me.expert.essentialsexpert.listeners;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import me.expert.essentialsexpert.util.MessageUtil;

import org.bukkit.Material;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;

public class AntiBuildListener implements Listener {

    private final Set<String> blocked = new HashSet<>();
    private final MessageUtil messageUtil;

    public AntiBuildListener(FileConfiguration config, MessageUtil messageUtil) {
        this.messageUtil = messageUtil;
        for (String material : config.getStringList("protection.anti-build.blacklist")) {
            if (material == null || material.isBlank()) {
                continue;
            }
            // Upper-cased so entries match Material.name(), e.g. stone in the config blocks STONE;
            // null and blank entries are skipped.
            blocked.add(material.toUpperCase(Locale.ROOT));
        }
    }

    @EventHandler(ignoreCancelled = true)
    public void onPlace(BlockPlaceEvent event) {
        if (isBlocked(event.getPlayer(), event.getBlockPlaced().getType())) {
            event.setCancelled(true);
        }
    }

    @EventHandler(ignoreCancelled = true)
    public void onBreak(BlockBreakEvent event) {
        if (isBlocked(event.getPlayer(), event.getBlock().getType())) {
            event.setCancelled(true);
        }
    }

    /**
     * Order matters: the general bypass permission is checked first, then the blacklist, then a
     * per-material permission such as essentialsexpert.antibuild.stone. The warning is sent only
     * when all three checks fail.
     */
    private boolean isBlocked(Player player, Material material) {
        if (player.hasPermission("essentialsexpert.antibuild.bypass")) {
            return false;
        }
        if (!blocked.contains(material.name())) {
            return false;
        }
        if (player.hasPermission("essentialsexpert.antibuild." + material.name().toLowerCase(Locale.ROOT))) {
            return false;
        }
        messageUtil.send(player, "<red>You cannot build with <yellow>" + material.name().toLowerCase(Locale.ROOT) + "<red>.");
        return true;
    }
}
