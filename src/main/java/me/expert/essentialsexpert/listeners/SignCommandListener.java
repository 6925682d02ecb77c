/*
 * Formats newly written signs and turns right-clicks on signs whose first line is a bracketed
 * keyword into actions: healing, warping through WarpStorage, or a shop notice for buy and sell.
 * Creation and use reduce the first line the same way, stripping colour, trimming and lowercasing,
 * so a sign treated as special on creation is recognised on use. Both handlers do nothing when the
 * listener was built with enabled false. Each action checks its own permission node and silently
 * does nothing without it.
 */
package me.expert.essentialsexpert.listeners;

import me.expert.essentialsexpert.storage.WarpStorage;
import me.expert.essentialsexpert.util.MessageUtil;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.block.Sign;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.SignChangeEvent;
import org.bukkit.event.player.PlayerInteractEvent;

public class SignCommandListener implements Listener {

    private final MessageUtil messageUtil;
    private final WarpStorage warpStorage;
    /**
     * Fixed at construction, so changing it needs a new listener instance.
     */
    private final boolean enabled;

    public SignCommandListener(MessageUtil messageUtil, WarpStorage warpStorage, boolean enabled) {
        this.messageUtil = messageUtil;
        this.warpStorage = warpStorage;
        this.enabled = enabled;
    }

    @EventHandler(ignoreCancelled = true)
    public void onSignCreate(SignChangeEvent event) {
        if (!this.enabled) {
            return;
        }
        Player player = event.getPlayer();
        // A sign has four lines, at indices 0 to 3; null lines are skipped and left as they are.
        for (int i = 0; i < 4; i++) {
            String line = event.getLine(i);
            if (line == null) {
                continue;
            }
            // Players with the colour permission get translateLegacy first, and every non-null
            // line then has its '&' codes translated.
            if (player.hasPermission("essentialsexpert.signs.color")) {
                line = this.messageUtil.translateLegacy(line);
            }
            event.setLine(i, ChatColor.translateAlternateColorCodes('&', line));
        }

        // The line is read after translation, then stripped, trimmed and lowercased as on use, so a
        // coloured or capitalised "[Heal]" still counts as a special sign.
        String firstLine = event.getLine(0) == null ? "" : ChatColor.stripColor(event.getLine(0)).trim().toLowerCase();

        // Any bracketed first line counts, including keywords such as "[shop]" that onSignUse
        // ignores, so creating those signs also needs the create permission.
        boolean isSpecialSign = firstLine.startsWith("[") && firstLine.endsWith("]");
        if (isSpecialSign && !player.hasPermission("essentialsexpert.signs.create")) {
            event.setCancelled(true);
            this.messageUtil.send(player, "<red>You do not have permission to create special signs.");
            return;
        }
    }

    @EventHandler(ignoreCancelled = true)
    public void onSignUse(PlayerInteractEvent event) {
        if (!this.enabled) {
            return;
        }
        // Only right-clicks on a block continue, and the block's state must be a Sign.
        if (event.getAction() != Action.RIGHT_CLICK_BLOCK || event.getClickedBlock() == null) {
            return;
        }
        if (!(event.getClickedBlock().getState() instanceof Sign sign)) {
            return;
        }

        Player player = event.getPlayer();
        String first = ChatColor.stripColor(sign.getLine(0));
        if (first == null) {
            return;
        }
        first = first.trim().toLowerCase();

        if (!first.startsWith("[") || !first.endsWith("]")) {
            return;
        }
        // Trace: a coloured "[Heal] " strips to "[Heal] " and becomes "[heal]", and cutting the
        // brackets gives "heal". The bracket checks guarantee at least two characters, so the
        // substring stays in range; "[]" gives "" and falls to default.
        String type = first.substring(1, first.length() - 1);

        switch (type) {
            case "heal" -> {
                if (!player.hasPermission("essentialsexpert.signs.heal")) {
                    return;
                }
                // Health goes to the maximum and food to 20, a full hunger bar; saturation is not
                // changed.
                player.setHealth(player.getMaxHealth());
                player.setFoodLevel(20);
                this.messageUtil.send(player, "<green>You were healed by a sign.");
            }
            case "warp" -> {
                if (!player.hasPermission("essentialsexpert.signs.warp")) {
                    return;
                }
                // Colours are stripped as on line 0, so a coloured warp line still matches.
                String warp = ChatColor.stripColor(sign.getLine(1));
                if (warp == null || warp.isBlank()) {
                    return;
                }
                // Warp names are looked up trimmed and lowercased, but the message shows the line
                // untrimmed.
                Location loc = this.warpStorage.getWarp(warp.trim().toLowerCase());
                if (loc == null) {
                    this.messageUtil.send(player, "<red>Warp not found.");
                    return;
                }
                player.teleport(loc);
                this.messageUtil.send(player, "<green>Teleported to warp <yellow>" + warp + "<green>.");
            }
            case "buy", "sell" -> {
                // The node is built from the keyword, giving essentialsexpert.signs.buy or
                // essentialsexpert.signs.sell. Nothing is bought or sold here; the player only
                // gets a message.
                if (!player.hasPermission("essentialsexpert.signs." + type)) {
                    return;
                }
                this.messageUtil.send(player, "<yellow>Sign shop hook is enabled for [" + type + "] signs.");
            }
            default -> {
                // ignore custom user signs
            }
        }
    }
}
