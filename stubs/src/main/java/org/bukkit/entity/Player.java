// Stand-in for the Bukkit API type org.bukkit.entity.Player (not Bukkit itself).
package org.bukkit.entity;

import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import me.expert.standin.Text;

import net.kyori.adventure.text.Component;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;

public class Player extends HumanEntity implements OfflinePlayer {
    private final Map<String, Boolean> permissions = new HashMap<>();
    private final AttributeInstance maxHealth = new AttributeInstance(20);
    private InetSocketAddress address;
    private Component displayName;
    private GameMode gameMode = GameMode.SURVIVAL;
    private double health = 20;
    private int food = 20;
    private int fireTicks;
    private boolean allowFlight, flying, sneaking, playedBefore;
    private float walkSpeed = 0.2f, flySpeed = 0.1f;

    public Player(String name, UUID uuid, Location location) { super(EntityType.PLAYER, uuid, name, location); }

    // Set by the server at each join.
    public void login(InetSocketAddress address, boolean playedBefore) {
        this.address = address;
        this.playedBefore = playedBefore;
    }

    @Override
    public void sendMessage(String message) { Text.print(getName(), message); }

    @Override
    public void sendMessage(Component message) { Text.print(getName(), Text.plain(message)); }

    public Component name() { return Component.text(getName()); }

    public Component displayName() { return displayName == null ? name() : displayName; }

    public void displayName(Component name) { displayName = name; }

    public boolean isOp() { return Bukkit.getServer().isOp(getUniqueId()); }

    // Ops hold every node not set to false; others only the nodes set true.
    @Override
    public boolean hasPermission(String permission) { return permissions.getOrDefault(permission.toLowerCase(), isOp()); }

    public void setPermission(String permission, boolean value) { permissions.put(permission.toLowerCase(), value); }

    public InetSocketAddress getAddress() { return address; }

    @Override
    public boolean isOnline() { return Bukkit.getServer().getPlayer(getUniqueId()) == this; }

    @Override
    public Player getPlayer() { return isOnline() ? this : null; }

    @Override
    public boolean hasPlayedBefore() { return playedBefore; }

    public void kick(Component message) { Bukkit.getServer().kick(this, message); }

    @Override
    public boolean teleport(Location target) {
        // As in Paper, a teleport closes an open inventory view first.
        closeInventory();
        return super.teleport(target);
    }

    public GameMode getGameMode() { return gameMode; }

    public void setGameMode(GameMode mode) {
        gameMode = mode;
        allowFlight = mode == GameMode.CREATIVE || mode == GameMode.SPECTATOR;
        flying = mode == GameMode.SPECTATOR;
    }

    /**
     * Only max health is kept in this stub, and any other attribute gives null, unlike Bukkit,
     * where a player has most generic attributes.
     */
    public AttributeInstance getAttribute(Attribute attribute) { return attribute == Attribute.GENERIC_MAX_HEALTH ? maxHealth : null; }

    public double getHealth() { return health; }

    public void setHealth(double value) {
        if (value < 0 || value > getMaxHealth()) {
            throw new IllegalArgumentException("Health value (" + value + ") must be between 0 and " + getMaxHealth());
        }
        health = value;
    }

    @Deprecated
    public double getMaxHealth() { return maxHealth.getValue(); }

    public int getFoodLevel() { return food; }

    public void setFoodLevel(int value) { food = value; }

    public int getFireTicks() { return fireTicks; }

    public void setFireTicks(int ticks) { fireTicks = ticks; }

    public boolean getAllowFlight() { return allowFlight; }

    public void setAllowFlight(boolean flight) {
        allowFlight = flight;
        flying = flying && flight;
    }

    public boolean isFlying() { return flying; }

    public void setFlying(boolean value) {
        if (value && !allowFlight) {
            throw new IllegalArgumentException("Cannot make player fly if getAllowFlight() is false");
        }
        flying = value;
    }

    public float getWalkSpeed() { return walkSpeed; }

    public void setWalkSpeed(float value) { walkSpeed = checkSpeed(value); }

    public float getFlySpeed() { return flySpeed; }

    public void setFlySpeed(float value) { flySpeed = checkSpeed(value); }

    private static float checkSpeed(float value) {
        if (value < -1 || value > 1) {
            throw new IllegalArgumentException(value + " is too high");
        }
        return value;
    }

    public boolean isSneaking() { return sneaking; }

    public void setSneaking(boolean sneak) { sneaking = sneak; }
}
