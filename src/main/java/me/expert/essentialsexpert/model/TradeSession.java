/*
 * Per-trade state keyed by the two player UUIDs. Each side-specific getter and setter uses the
 * readyOne and moneyOne fields when the id is playerOne, and the side-two fields otherwise. Ready
 * flags start false, money starts at 0.0, the ending flag starts false, and the inventory stays
 * null until setInventory.
 */
package me.expert.essentialsexpert.model;

import java.util.UUID;

import org.bukkit.inventory.Inventory;

/**
 * State of one trade between two players: readiness and offered money per side, the shared
 * window and whether the session is ending.
 */
public class TradeSession {

    private final UUID playerOne;
    private final UUID playerTwo;
    private boolean readyOne;
    private boolean readyTwo;
    private double moneyOne;
    private double moneyTwo;
    private boolean ending;
    private Inventory inventory;

    public TradeSession(UUID playerOne, UUID playerTwo) {
        this.playerOne = playerOne;
        this.playerTwo = playerTwo;
    }

    public UUID getPlayerOne() {
        return playerOne;
    }

    public UUID getPlayerTwo() {
        return playerTwo;
    }

    public boolean isParticipant(UUID playerId) {
        return playerOne.equals(playerId) || playerTwo.equals(playerId);
    }

    public boolean isPlayerOne(UUID playerId) {
        return playerOne.equals(playerId);
    }

    /**
     * Any id other than playerOne, including one outside the trade, selects side two;
     * isParticipant is the check that tells these apart.
     */
    public boolean isReadyFor(UUID playerId) {
        return isPlayerOne(playerId) ? readyOne : readyTwo;
    }

    public void setReadyFor(UUID playerId, boolean ready) {
        if (isPlayerOne(playerId)) {
            readyOne = ready;
        } else {
            readyTwo = ready;
        }
    }

    /**
     * Clears both flags together, so bothReady stays false until each side sets ready again.
     */
    public void resetReady() {
        readyOne = false;
        readyTwo = false;
    }

    public boolean bothReady() {
        return readyOne && readyTwo;
    }

    public double getMoneyFor(UUID playerId) {
        return isPlayerOne(playerId) ? moneyOne : moneyTwo;
    }

    /**
     * Stores the amount as given; no range is checked here.
     */
    public void setMoneyFor(UUID playerId, double amount) {
        if (isPlayerOne(playerId)) {
            moneyOne = amount;
        } else {
            moneyTwo = amount;
        }
    }

    public boolean isEnding() {
        return ending;
    }

    public void setEnding(boolean ending) {
        this.ending = ending;
    }

    public Inventory getInventory() {
        return inventory;
    }

    public void setInventory(Inventory inventory) {
        this.inventory = inventory;
    }
}
