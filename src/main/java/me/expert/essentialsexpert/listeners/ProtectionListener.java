/*
 * Cancels environmental damage, player-versus-player hits, fire spread and TNT, each according to
 * a boolean switch under "protection." in the supplied configuration. Each handler reads its
 * switch at event time, so a changed value in that same FileConfiguration object takes effect
 * without re-registering the listener. A missing switch defaults to true, which leaves the event
 * alone; only an explicit false cancels it. All handlers skip events that another listener has
 * already cancelled.
 */
package me.expert.essentialsexpert.listeners;

import me.expert.essentialsexpert.util.DebugLogger;

import org.bukkit.Material;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockIgniteEvent;
import org.bukkit.event.block.BlockSpreadEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityExplodeEvent;
import org.bukkit.event.entity.ExplosionPrimeEvent;

public class ProtectionListener implements Listener {

    /**
     * Read on every event and never cached here.
     */
    private final FileConfiguration config;

    public ProtectionListener(FileConfiguration config) {
        this.config = config;
    }

    @EventHandler(ignoreCancelled = true)
    public void onDamage(EntityDamageEvent event) {
        // Several causes share one switch; for example, LAVA and HOT_FLOOR both map to
        // "protection.fire-damage". Any cause that is not mapped yields null and is never
        // cancelled.
        String key = switch (event.getCause()) {
            case FALL -> "protection.fall-damage";
            case DROWNING -> "protection.drowning-damage";
            case SUFFOCATION -> "protection.suffocation-damage";
            case FIRE, FIRE_TICK, LAVA, HOT_FLOOR -> "protection.fire-damage";
            case CONTACT -> "protection.contact-damage";
            default -> null;
        };

        if (key != null && !this.config.getBoolean(key, true)) {
            event.setCancelled(true);
            DebugLogger.info("Cancelled damage cause=" + event.getCause());
        }
    }

    @EventHandler(ignoreCancelled = true)
    public void onPvP(EntityDamageByEntityEvent event) {
        // A hit counts only when the damager entity is itself a Player and so is the entity hit.
        if (!(event.getEntity() instanceof Player) || !(event.getDamager() instanceof Player)) {
            return;
        }
        if (!this.config.getBoolean("protection.pvp", true)) {
            event.setCancelled(true);
            DebugLogger.info("Cancelled PvP damage.");
        }
    }

    @EventHandler(ignoreCancelled = true)
    public void onIgnite(BlockIgniteEvent event) {
        // Only ignitions caused by spreading are blocked; other ignition causes such as flint and
        // steel, lava or lightning pass through.
        if (!this.config.getBoolean("protection.fire-spread", true)
                && event.getCause() == BlockIgniteEvent.IgniteCause.SPREAD) {
            event.setCancelled(true);
        }
    }

    @EventHandler(ignoreCancelled = true)
    public void onSpread(BlockSpreadEvent event) {
        // Covers fire spreading through a BlockSpreadEvent with a fire source block, alongside the
        // SPREAD ignitions handled in onIgnite.
        if (!this.config.getBoolean("protection.fire-spread", true)
                && event.getSource().getType() == Material.FIRE) {
            event.setCancelled(true);
        }
    }

    @EventHandler(ignoreCancelled = true)
    public void onPrime(ExplosionPrimeEvent event) {
        if (event.getEntityType() == EntityType.TNT && !this.config.getBoolean("protection.tnt", true)) {
            event.setCancelled(true);
        }
    }

    @EventHandler(ignoreCancelled = true)
    public void onExplode(EntityExplodeEvent event) {
        // The same "protection.tnt" switch is checked again when the explosion happens, so both
        // priming and exploding TNT are gated by it.
        if (event.getEntityType() == EntityType.TNT && !this.config.getBoolean("protection.tnt", true)) {
            event.setCancelled(true);
        }
    }
}
