/*
 * Runs two-player trades of items and money in one shared 45-slot chest window. requestTrade
 * stores requests keyed by target, and a matching counter-request opens a session that startTrade
 * registers under both player ids. The click, drag and chat handlers let each participant edit
 * only their own offer slots, toggle their own ready slot, or set a money amount. Any change to an
 * offer clears both ready flags, and two ready flags start a delayed confirm that runs
 * executeTrade. Closing, quitting, shutdown and the optional abort hooks go through cancelTrade,
 * which returns offers to their owners, and the session's ending flag stops either path from
 * running after one has begun.
 */
package me.expert.essentialsexpert.manager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import me.expert.essentialsexpert.EssentialsExpert;
import me.expert.essentialsexpert.economy.TransactionEconomy;
import me.expert.essentialsexpert.gui.TradeHolder;
import me.expert.essentialsexpert.model.TradeSession;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * One instance holds every pending request and open session, so all handlers read and write the
 * same maps below.
 */
public class TradeManager {
    /**
     * In a 9-wide grid these are columns 0 to 2 of the top three rows for player one and columns 6
     * to 8 for player two, so slot 9 is row 1, column 0. Slots 4, 13 and 22 between them get
     * divider panes.
     */
    private static final Set<Integer> PLAYER_ONE_OFFER_SLOTS = Set.of(0, 1, 2, 9, 10, 11, 18, 19, 20);
    private static final Set<Integer> PLAYER_TWO_OFFER_SLOTS = Set.of(6, 7, 8, 15, 16, 17, 24, 25, 26);

    /**
     * Control slots sit in rows 3 and 4: ready toggles at 30 and 32, money buttons at 39 and 41,
     * and the status block at 40 between them. Name tags go to 27 and 35.
     */
    private static final int PLAYER_ONE_READY_SLOT = 30;
    private static final int PLAYER_TWO_READY_SLOT = 32;
    private static final int PLAYER_ONE_MONEY_SLOT = 39;
    private static final int PLAYER_TWO_MONEY_SLOT = 41;
    private static final int STATUS_SLOT = 40;

    private final EssentialsExpert plugin;
    private final TransactionEconomy transactionEconomy;
    /**
     * Seconds values are multiplied by 20 when scheduled, since the scheduler counts ticks.
     * maxDistance is in blocks and is compared against the straight-line distance between the two
     * players.
     */
    private final int confirmSeconds;
    private final int maxDistance;
    private final int requestExpireSeconds;
    private final boolean shiftClickSendRequest;
    /**
     * The gamemode check runs only when a request is made. It is not repeated later in the trade.
     */
    private final Set<GameMode> disallowedGamemodes;
    /**
     * Compared against the item held in the main hand at request time, and against the player's
     * own offer slots when they try to mark ready.
     */
    private final Set<Material> blacklistedItems;
    private final boolean abortOnMove;
    private final boolean abortOnInteract;
    private final boolean abortOnCommand;

    // Keyed by the request target, value is the requesting player.
    private final Map<UUID, UUID> pendingRequests = new HashMap<>();
    /**
     * Keyed by target like pendingRequests. It holds the scheduler id of that target's latest
     * expiry task, so a newer request can cancel the older one.
     */
    private final Map<UUID, Integer> requestTaskIds = new HashMap<>();
    /**
     * Both participants map to the same session object, so one lookup by either player's id finds
     * the shared trade.
     */
    private final Map<UUID, TradeSession> sessionsByPlayer = new HashMap<>();
    /**
     * A player listed here has their next chat line treated as a money amount for the mapped
     * session. Entries are added by a money-slot click and removed when an amount is accepted, on
     * 'cancel', or when the trade ends.
     */
    private final Map<UUID, TradeSession> pendingMoneyInput = new ConcurrentHashMap<>();
    /**
     * Holds at most one pending confirm task per session. cancelConfirmTimer removes the entry and
     * cancels the task.
     */
    private final Map<TradeSession, Integer> confirmTaskIds = new HashMap<>();

    public TradeManager(EssentialsExpert plugin,
                        TransactionEconomy transactionEconomy,
                        int confirmSeconds,
                        int maxDistance,
                        int requestExpireSeconds,
                        boolean shiftClickSendRequest,
                        Set<GameMode> disallowedGamemodes,
                        Set<Material> blacklistedItems,
                        boolean abortOnMove,
                        boolean abortOnInteract,
                        boolean abortOnCommand) {
        this.plugin = plugin;
        this.transactionEconomy = transactionEconomy;
        this.confirmSeconds = confirmSeconds;
        this.maxDistance = maxDistance;
        this.requestExpireSeconds = requestExpireSeconds;
        this.shiftClickSendRequest = shiftClickSendRequest;
        this.disallowedGamemodes = disallowedGamemodes;
        this.blacklistedItems = blacklistedItems;
        this.abortOnMove = abortOnMove;
        this.abortOnInteract = abortOnInteract;
        this.abortOnCommand = abortOnCommand;
    }

    /**
     * Checks run in a fixed order: self-trade, gamemode, held blacklisted item, distance, then an
     * existing session. The sender gets the first message that applies, and nothing is recorded
     * when a check fails.
     */
    public void requestTrade(Player sender, Player target) {
        if (sender.getUniqueId().equals(target.getUniqueId())) {
            sender.sendMessage(ChatColor.RED + "You cannot trade with yourself.");
            return;
        }
        if (disallowedGamemodes.contains(sender.getGameMode()) || disallowedGamemodes.contains(target.getGameMode())) {
            sender.sendMessage(ChatColor.RED + "Trade is not allowed in your current gamemode.");
            return;
        }
        if (isBlacklisted(sender) || isBlacklisted(target)) {
            sender.sendMessage(ChatColor.RED + "A blacklisted item is blocking this trade.");
            return;
        }
        if (!sameWorldAndNear(sender, target)) {
            sender.sendMessage(ChatColor.RED + "You must be within " + maxDistance + " blocks to trade.");
            return;
        }
        if (hasActiveSession(sender.getUniqueId()) || hasActiveSession(target.getUniqueId())) {
            sender.sendMessage(ChatColor.RED + "You or that player is already in a trade.");
            return;
        }

        UUID senderId = sender.getUniqueId();
        UUID targetId = target.getUniqueId();

        // The target already asked the sender, so this request accepts it.
        UUID incoming = pendingRequests.get(senderId);
        if (incoming != null && incoming.equals(targetId)) {
            pendingRequests.remove(senderId);
            // The original requester becomes player one, so their offers use the left slots. For
            // example, A asks B, then B runs /trade A: the entry under B's id holds A, so it is
            // removed and startTrade(A, B) runs. A's expiry task later finds no entry and returns.
            startTrade(target, sender);
            return;
        }

        // pendingRequests is keyed by target, so this detects a repeat of the same request.
        // Repeating it does not reschedule the expiry timer.
        UUID existing = pendingRequests.get(targetId);
        if (existing != null && existing.equals(senderId)) {
            sender.sendMessage(ChatColor.YELLOW + "Trade request already sent to " + target.getName() + ".");
            return;
        }

        // A target holds only one requester. A third player's request replaces an earlier one
        // here, and that earlier request's expiry task is cancelled below.
        pendingRequests.put(targetId, senderId);
        sender.sendMessage(ChatColor.GREEN + "Trade request sent to " + target.getName() + ".");
        target.sendMessage(ChatColor.GOLD + sender.getName() + " wants to trade. Type /trade " + sender.getName() + " to accept.");

        // The expiry task only removes the entry if it still maps to this sender. A new request to
        // the same target stops the previous one's task. The delay is in ticks: seconds
        // multiplied by 20.
        int taskId = Bukkit.getScheduler().scheduleSyncDelayedTask(plugin, () -> {
            UUID value = pendingRequests.get(targetId);
            if (value == null || !value.equals(senderId)) {
                return;
            }
            pendingRequests.remove(targetId);
            Player onlineSender = Bukkit.getPlayer(senderId);
            Player onlineTarget = Bukkit.getPlayer(targetId);
            if (onlineSender != null) {
                onlineSender.sendMessage(ChatColor.RED + "Trade request to " + target.getName() + " expired.");
            }
            if (onlineTarget != null) {
                onlineTarget.sendMessage(ChatColor.RED + "Trade request from " + sender.getName() + " expired.");
            }
        }, 20L * requestExpireSeconds);
        Integer previous = requestTaskIds.put(targetId, taskId);
        if (previous != null) {
            Bukkit.getScheduler().cancelTask(previous);
        }
    }

    /**
     * Events outside a trade window pass through untouched. Inside one, anything from a
     * non-player, a non-participant, or a session that is ending is cancelled.
     */
    public void handleClick(InventoryClickEvent event) {
        if (!(event.getView().getTopInventory().getHolder() instanceof TradeHolder holder)) {
            return;
        }
        if (!(event.getWhoClicked() instanceof Player player)) {
            event.setCancelled(true);
            return;
        }

        TradeSession session = holder.getSession();
        UUID playerId = player.getUniqueId();
        if (session.isEnding() || !session.isParticipant(playerId)) {
            event.setCancelled(true);
            return;
        }

        // A double click gathers matching items from the whole view onto the cursor, which could
        // pull stacks out of the other player's offer slots.
        if (event.getClick() == ClickType.DOUBLE_CLICK) {
            event.setCancelled(true);
            return;
        }

        InventoryView view = event.getView();
        int rawSlot = event.getRawSlot();
        int topSize = view.getTopInventory().getSize();
        // Raw slots from topSize upward belong to the clicker's own inventory, so normal clicks
        // there are allowed. A shift-click would push items into the trade window without the
        // clicker choosing an offer slot, so it is cancelled.
        if (rawSlot >= topSize) {
            if (event.isShiftClick()) {
                event.setCancelled(true);
            }
            return;
        }

        boolean isPlayerOne = session.isPlayerOne(playerId);
        Set<Integer> ownOfferSlots = isPlayerOne ? PLAYER_ONE_OFFER_SLOTS : PLAYER_TWO_OFFER_SLOTS;
        int ownReadySlot = isPlayerOne ? PLAYER_ONE_READY_SLOT : PLAYER_TWO_READY_SLOT;
        int ownMoneySlot = isPlayerOne ? PLAYER_ONE_MONEY_SLOT : PLAYER_TWO_MONEY_SLOT;

        // Only the clicker's own ready slot is handled. A player can mark themselves ready only if
        // they offer no blacklisted item and can afford the money they offered, while un-readying
        // always works. Any later change to an offer clears readiness, so the check holds at confirm.
        if (rawSlot == ownReadySlot) {
            event.setCancelled(true);
            // The ready slot toggles, so clicking while ready marks the player not ready, and the
            // checks below are skipped.
            boolean newReady = !session.isReadyFor(playerId);
            if (newReady && collectItems(session.getInventory(), ownOfferSlots).stream()
                    .anyMatch(item -> blacklistedItems.contains(item.getType()))) {
                player.sendMessage(ChatColor.RED + "A blacklisted item is blocking this trade.");
                return;
            }
            // canAfford also returns false when the player cannot be found online.
            if (newReady && !canAfford(session, playerId)) {
                player.sendMessage(ChatColor.RED + "You cannot afford your offered trade money.");
                session.setReadyFor(playerId, false);
                updateTradeDisplay(session);
                return;
            }
            session.setReadyFor(playerId, newReady);
            updateTradeDisplay(session);
            // Only the click that completes the pair schedules the confirm. Un-readying does not
            // cancel the timer here, but the timer re-checks bothReady before it executes.
            if (session.bothReady()) {
                scheduleConfirm(session);
            }
            return;
        }

        // Clicking the money slot changes nothing yet. It only arms the chat prompt, and readiness
        // stays as it is until an amount is accepted.
        if (rawSlot == ownMoneySlot) {
            event.setCancelled(true);
            pendingMoneyInput.put(playerId, session);
            player.sendMessage(ChatColor.GOLD + "Type the money amount in chat, or type 'cancel'.");
            return;
        }

        // The click is left uncancelled so the normal move into or out of the clicker's own offer
        // slot happens. Both players' ready flags are cleared because the offer has changed.
        if (ownOfferSlots.contains(rawSlot)) {
            session.resetReady();
            // Refresh after the click has been applied to the inventory.
            Bukkit.getScheduler().runTask(plugin, () -> updateTradeDisplay(session));
            return;
        }

        // Filler panes, name tags, the status block and the other player's offer, ready and money
        // slots cannot be changed by this player.
        event.setCancelled(true);
    }

    public void handleDrag(InventoryDragEvent event) {
        if (!(event.getView().getTopInventory().getHolder() instanceof TradeHolder holder)) {
            return;
        }
        if (!(event.getWhoClicked() instanceof Player player)) {
            event.setCancelled(true);
            return;
        }

        TradeSession session = holder.getSession();
        UUID playerId = player.getUniqueId();
        if (session.isEnding() || !session.isParticipant(playerId)) {
            event.setCancelled(true);
            return;
        }

        Set<Integer> ownOfferSlots = session.isPlayerOne(playerId) ? PLAYER_ONE_OFFER_SLOTS : PLAYER_TWO_OFFER_SLOTS;
        int topSize = event.getView().getTopInventory().getSize();
        Set<Integer> touchedTopSlots = new HashSet<>();
        // One top slot outside the clicker's own offer area cancels the whole drag. A drag that
        // stays in the bottom inventory passes without touching readiness.
        for (int rawSlot : event.getRawSlots()) {
            if (rawSlot < topSize) {
                touchedTopSlots.add(rawSlot);
                if (!ownOfferSlots.contains(rawSlot)) {
                    event.setCancelled(true);
                    return;
                }
            }
        }
        if (!touchedTopSlots.isEmpty()) {
            session.resetReady();
            Bukkit.getScheduler().runTask(plugin, () -> updateTradeDisplay(session));
        }
    }

    /**
     * Either participant closing the window cancels the trade for both. cancelTrade and
     * executeTrade set the ending flag before they close windows, so the close events they cause
     * return at the ending check.
     */
    public void handleInventoryClose(Player player, Inventory topInventory) {
        if (!(topInventory.getHolder() instanceof TradeHolder holder)) {
            return;
        }
        TradeSession session = holder.getSession();
        if (session.isEnding()) {
            return;
        }
        cancelTrade(session, ChatColor.RED + player.getName() + " cancelled the trade.");
    }

    /**
     * Returns true when the line belonged to a money prompt and was consumed, and false when the
     * player had no prompt. Invalid input keeps the prompt open so the player can try again.
     */
    public boolean handleMoneyChatInput(Player player, String input) {
        TradeSession session = pendingMoneyInput.get(player.getUniqueId());
        if (session == null) {
            return false;
        }
        if (session.isEnding() || !session.isParticipant(player.getUniqueId())) {
            pendingMoneyInput.remove(player.getUniqueId());
            return true;
        }
        if (input.equalsIgnoreCase("cancel")) {
            pendingMoneyInput.remove(player.getUniqueId());
            player.sendMessage(ChatColor.YELLOW + "Money offer unchanged.");
            return true;
        }

        double amount;
        try {
            // Double.parseDouble accepts forms such as "12.5", "1e3" (stored as 1000.0) and "NaN"
            // or "Infinity". The last two are rejected by the isFinite check below.
            amount = Double.parseDouble(input);
        } catch (NumberFormatException ex) {
            player.sendMessage(ChatColor.RED + "Invalid number. Type a valid amount or 'cancel'.");
            return true;
        }
        if (!Double.isFinite(amount)) {
            player.sendMessage(ChatColor.RED + "Invalid number. Type a valid amount or 'cancel'.");
            return true;
        }
        if (amount < 0.0D) {
            player.sendMessage(ChatColor.RED + "Money amount cannot be negative.");
            return true;
        }

        // The balance is not checked here. It is checked when the player marks ready and again in
        // executeTrade, and resetting readiness forces both players to confirm the new amount.
        pendingMoneyInput.remove(player.getUniqueId());
        session.setMoneyFor(player.getUniqueId(), amount);
        session.resetReady();
        updateTradeDisplay(session);
        player.sendMessage(ChatColor.GREEN + "Trade money updated to " + format(amount) + ".");
        return true;
    }

    public void handleQuit(Player player) {
        UUID playerId = player.getUniqueId();
        // Removes the request aimed at this player and every request they sent. Any expiry tasks
        // still scheduled find no matching entry and return.
        pendingRequests.remove(playerId);
        pendingRequests.entrySet().removeIf(entry -> entry.getValue().equals(playerId));
        pendingMoneyInput.remove(playerId);

        TradeSession session = sessionsByPlayer.get(playerId);
        if (session != null) {
            cancelTrade(session, ChatColor.RED + player.getName() + " left the server.");
        }
    }

    public void cancelAllSessions() {
        // Both players map to the same session, so copying the values into a set cancels each
        // session once. The copy also keeps cancelTrade's removals from changing the map during
        // the loop.
        Set<TradeSession> uniqueSessions = new HashSet<>(sessionsByPlayer.values());
        for (TradeSession session : uniqueSessions) {
            cancelTrade(session, ChatColor.RED + "Trade cancelled because plugin is shutting down.");
        }
    }

    /**
     * Each abort hook does nothing when its option is off, and it only acts when the player is in
     * a session.
     */
    public void handleMoveAbort(Player player) {
        if (!abortOnMove) {
            return;
        }
        abortFor(player, ChatColor.RED + "Trade aborted due to movement.");
    }

    public void handleInteractAbort(Player player) {
        if (!abortOnInteract) {
            return;
        }
        abortFor(player, ChatColor.RED + "Trade aborted due to interaction.");
    }

    public void handleCommandAbort(Player player) {
        if (!abortOnCommand) {
            return;
        }
        abortFor(player, ChatColor.RED + "Trade aborted due to command execution.");
    }

    private void startTrade(Player playerOne, Player playerTwo) {
        TradeSession session = new TradeSession(playerOne.getUniqueId(), playerTwo.getUniqueId());
        TradeHolder holder = new TradeHolder(session);
        // The holder links inventory events back to the session, and 45 slots give five rows of
        // nine. Both players open this same Inventory instance, so each sees the other's edits as
        // they happen.
        Inventory tradeInventory = Bukkit.createInventory(holder, 45, ChatColor.BLUE + "Trade: " + playerOne.getName() + " <-> " + playerTwo.getName());
        holder.setInventory(tradeInventory);
        session.setInventory(tradeInventory);

        initializeTradeInventory(session);
        sessionsByPlayer.put(playerOne.getUniqueId(), session);
        sessionsByPlayer.put(playerTwo.getUniqueId(), session);
        playerOne.openInventory(tradeInventory);
        playerTwo.openInventory(tradeInventory);
        playerOne.sendMessage(ChatColor.GREEN + "Trade started with " + playerTwo.getName() + ".");
        playerTwo.sendMessage(ChatColor.GREEN + "Trade started with " + playerOne.getName() + ".");
    }

    private void initializeTradeInventory(TradeSession session) {
        Inventory inventory = session.getInventory();
        // Every non-offer slot starts as a gray filler pane. The divider column and the control
        // slots are then overwritten.
        for (int slot = 0; slot < inventory.getSize(); slot++) {
            if (PLAYER_ONE_OFFER_SLOTS.contains(slot) || PLAYER_TWO_OFFER_SLOTS.contains(slot)) {
                inventory.setItem(slot, null);
            } else {
                inventory.setItem(slot, icon(Material.GRAY_STAINED_GLASS_PANE, ChatColor.DARK_GRAY + " "));
            }
        }
        inventory.setItem(4, icon(Material.BLACK_STAINED_GLASS_PANE, ChatColor.DARK_GRAY + "Trade Window"));
        inventory.setItem(13, icon(Material.BLACK_STAINED_GLASS_PANE, ChatColor.DARK_GRAY + "Trade Window"));
        inventory.setItem(22, icon(Material.BLACK_STAINED_GLASS_PANE, ChatColor.DARK_GRAY + "Trade Window"));
        updateTradeDisplay(session);
    }

    private void updateTradeDisplay(TradeSession session) {
        // Skipped once the session is ending, so a window that is closing is not redrawn. A player
        // who cannot be found is labelled "Player One" or "Player Two" instead of by name.
        if (session.isEnding()) {
            return;
        }
        Inventory inventory = session.getInventory();
        Player playerOne = Bukkit.getPlayer(session.getPlayerOne());
        Player playerTwo = Bukkit.getPlayer(session.getPlayerTwo());
        String oneName = playerOne != null ? playerOne.getName() : "Player One";
        String twoName = playerTwo != null ? playerTwo.getName() : "Player Two";

        inventory.setItem(27, icon(Material.NAME_TAG, ChatColor.AQUA + oneName));
        inventory.setItem(35, icon(Material.NAME_TAG, ChatColor.AQUA + twoName));

        inventory.setItem(PLAYER_ONE_MONEY_SLOT, icon(Material.GOLD_INGOT,
            ChatColor.GOLD + oneName + " Money",
            ChatColor.YELLOW + format(session.getMoneyFor(session.getPlayerOne())),
            ChatColor.GRAY + "Click to change"));
        inventory.setItem(PLAYER_TWO_MONEY_SLOT, icon(Material.GOLD_INGOT,
            ChatColor.GOLD + twoName + " Money",
            ChatColor.YELLOW + format(session.getMoneyFor(session.getPlayerTwo())),
            ChatColor.GRAY + "Click to change"));

        inventory.setItem(PLAYER_ONE_READY_SLOT, readyItem(oneName, session.isReadyFor(session.getPlayerOne())));
        inventory.setItem(PLAYER_TWO_READY_SLOT, readyItem(twoName, session.isReadyFor(session.getPlayerTwo())));

        boolean bothReady = session.bothReady();
        inventory.setItem(STATUS_SLOT, icon(bothReady ? Material.LIME_CONCRETE : Material.ORANGE_CONCRETE,
            bothReady ? ChatColor.GREEN + "Both players are ready" : ChatColor.GOLD + "Waiting for readiness",
            ChatColor.GRAY + "Any item/money change resets readiness"));
    }

    private ItemStack readyItem(String playerName, boolean ready) {
        return icon(ready ? Material.LIME_WOOL : Material.RED_WOOL,
            (ready ? ChatColor.GREEN : ChatColor.RED) + playerName + (ready ? " READY" : " NOT READY"),
            ChatColor.GRAY + "Click to toggle");
    }

    /**
     * Re-checks presence and distance at confirm time, because either can change during the
     * confirm delay. A funds or transfer failure resets readiness but leaves the trade open. Only
     * presence or distance failures cancel it.
     */
    private void executeTrade(TradeSession session) {
        if (session.isEnding()) {
            return;
        }
        Player playerOne = Bukkit.getPlayer(session.getPlayerOne());
        Player playerTwo = Bukkit.getPlayer(session.getPlayerTwo());
        if (playerOne == null || playerTwo == null) {
            cancelTrade(session, ChatColor.RED + "Trade cancelled because one player is offline.");
            return;
        }
        if (!sameWorldAndNear(playerOne, playerTwo)) {
            cancelTrade(session, ChatColor.RED + "Trade cancelled because players moved too far apart.");
            return;
        }

        double moneyOne = session.getMoneyFor(session.getPlayerOne());
        double moneyTwo = session.getMoneyFor(session.getPlayerTwo());

        // Zero offers skip the balance check entirely. For example, a player offering 0 and only
        // items never reaches hasBalance.
        if (moneyOne > 0.0D && !transactionEconomy.hasBalance(playerOne, moneyOne)) {
            playerOne.sendMessage(ChatColor.RED + "You no longer have enough funds.");
            session.resetReady();
            updateTradeDisplay(session);
            return;
        }
        if (moneyTwo > 0.0D && !transactionEconomy.hasBalance(playerTwo, moneyTwo)) {
            playerTwo.sendMessage(ChatColor.RED + "You no longer have enough funds.");
            session.resetReady();
            updateTradeDisplay(session);
            return;
        }

        // If player one's payment succeeds and player two's then fails, the first transfer is moved
        // back. moveMoney itself refunds only within a single direction.
        boolean firstMoved = moveMoney(playerOne, playerTwo, moneyOne);
        // For example, one offers 100 and two offers 50. First 100 moves from one to two. If the
        // 50 transfer then fails, the 100 moves back from two to one.
        if (!firstMoved || !moveMoney(playerTwo, playerOne, moneyTwo)) {
            if (firstMoved) {
                moveMoney(playerTwo, playerOne, moneyOne);
            }
            playerOne.sendMessage(ChatColor.RED + "Money transfer failed. Trade aborted.");
            playerTwo.sendMessage(ChatColor.RED + "Money transfer failed. Trade aborted.");
            session.resetReady();
            updateTradeDisplay(session);
            return;
        }

        Inventory inventory = session.getInventory();
        // Items are cloned before their slots are cleared, so the copies survive the clearing and
        // go to the other player. Stacks that do not fit are dropped at the receiver's feet.
        List<ItemStack> playerOneItems = collectItems(inventory, PLAYER_ONE_OFFER_SLOTS);
        List<ItemStack> playerTwoItems = collectItems(inventory, PLAYER_TWO_OFFER_SLOTS);
        clearOfferSlots(inventory, PLAYER_ONE_OFFER_SLOTS);
        clearOfferSlots(inventory, PLAYER_TWO_OFFER_SLOTS);

        for (ItemStack item : playerOneItems) {
            giveOrDrop(playerTwo, item);
        }
        for (ItemStack item : playerTwoItems) {
            giveOrDrop(playerOne, item);
        }

        // Ending is set before the windows close, so handleInventoryClose returns instead of
        // cancelling the trade and returning items again.
        session.setEnding(true);
        removeSession(session);
        pendingMoneyInput.remove(playerOne.getUniqueId());
        pendingMoneyInput.remove(playerTwo.getUniqueId());
        playerOne.closeInventory();
        playerTwo.closeInventory();
        playerOne.sendMessage(ChatColor.GREEN + "Trade completed successfully.");
        playerTwo.sendMessage(ChatColor.GREEN + "Trade completed successfully.");
    }

    private void cancelTrade(TradeSession session, String reason) {
        if (session.isEnding()) {
            return;
        }
        // Cancelling the timer first stops a pending confirm from running executeTrade on a trade
        // that is being torn down. Setting ending next makes any re-entry through close or quit
        // events return early.
        cancelConfirmTimer(session);
        session.setEnding(true);
        Player playerOne = Bukkit.getPlayer(session.getPlayerOne());
        Player playerTwo = Bukkit.getPlayer(session.getPlayerTwo());
        Inventory inventory = session.getInventory();

        List<ItemStack> playerOneItems = collectItems(inventory, PLAYER_ONE_OFFER_SLOTS);
        List<ItemStack> playerTwoItems = collectItems(inventory, PLAYER_TWO_OFFER_SLOTS);
        clearOfferSlots(inventory, PLAYER_ONE_OFFER_SLOTS);
        clearOfferSlots(inventory, PLAYER_TWO_OFFER_SLOTS);

        // Offered items go back to their owners.
        if (playerOne != null) {
            for (ItemStack item : playerOneItems) {
                giveOrDrop(playerOne, item);
            }
            playerOne.sendMessage(reason);
        }
        if (playerTwo != null) {
            for (ItemStack item : playerTwoItems) {
                giveOrDrop(playerTwo, item);
            }
            playerTwo.sendMessage(reason);
        }

        removeSession(session);
        pendingMoneyInput.remove(session.getPlayerOne());
        pendingMoneyInput.remove(session.getPlayerTwo());

        // A window is closed only when a trade window is still on top. A player whose own close
        // started this cancel, or who has another inventory open, is left alone.
        if (playerOne != null && playerOne.getOpenInventory().getTopInventory().getHolder() instanceof TradeHolder) {
            playerOne.closeInventory();
        }
        if (playerTwo != null && playerTwo.getOpenInventory().getTopInventory().getHolder() instanceof TradeHolder) {
            playerTwo.closeInventory();
        }
    }

    /**
     * Also cancels the confirm timer, so completion and cancellation both leave no task or map
     * entry behind for the session.
     */
    private void removeSession(TradeSession session) {
        cancelConfirmTimer(session);
        sessionsByPlayer.remove(session.getPlayerOne());
        sessionsByPlayer.remove(session.getPlayerTwo());
    }

    private boolean hasActiveSession(UUID playerId) {
        return sessionsByPlayer.containsKey(playerId);
    }

    public boolean hasPendingMoneyInput(UUID playerId) {
        return pendingMoneyInput.containsKey(playerId);
    }

    private boolean canAfford(TradeSession session, UUID playerId) {
        Player player = Bukkit.getPlayer(playerId);
        return player != null && transactionEconomy.hasBalance(player, session.getMoneyFor(playerId));
    }

    /**
     * Amounts of zero or less succeed without touching the economy. Otherwise it withdraws first
     * and deposits second, returning true only when both steps succeed.
     */
    private boolean moveMoney(Player from, Player to, double amount) {
        if (amount <= 0.0D) {
            return true;
        }
        if (!transactionEconomy.withdraw(from, amount)) {
            return false;
        }
        if (!transactionEconomy.deposit(to, amount)) {
            // Refund the sender when the deposit fails.
            transactionEconomy.deposit(from, amount);
            return false;
        }
        return true;
    }

    /**
     * Null and air slots are skipped. The stacks are clones, so clearing the slots afterwards does
     * not empty the returned list. Order follows the slot set's iteration, which Set.of leaves
     * unspecified.
     */
    private List<ItemStack> collectItems(Inventory inventory, Set<Integer> slots) {
        List<ItemStack> items = new ArrayList<>();
        for (int slot : slots) {
            ItemStack item = inventory.getItem(slot);
            if (item != null && !item.getType().isAir()) {
                items.add(item.clone());
            }
        }
        return items;
    }

    private void clearOfferSlots(Inventory inventory, Set<Integer> slots) {
        for (int slot : slots) {
            inventory.setItem(slot, null);
        }
    }

    /**
     * The display name and lore are set only when the stack yields item meta, and lore is set only
     * when lines are given.
     */
    private ItemStack icon(Material material, String name, String... loreLines) {
        ItemStack item = new ItemStack(material);
        ItemMeta meta = item.getItemMeta();
        if (meta != null) {
            meta.setDisplayName(name);
            if (loreLines.length > 0) {
                meta.setLore(List.of(loreLines));
            }
            item.setItemMeta(meta);
        }
        return item;
    }

    private String format(double amount) {
        return transactionEconomy.format(amount);
    }

    /**
     * Entry point for the shift-click request path. It does nothing unless that option is enabled.
     */
    public void requestTradeViaShift(Player sender, Player target) {
        if (!shiftClickSendRequest) {
            return;
        }
        requestTrade(sender, target);
    }

    private void scheduleConfirm(TradeSession session) {
        // Clears any earlier timer so readying again restarts the countdown instead of stacking a
        // second task.
        cancelConfirmTimer(session);

        Player one = Bukkit.getPlayer(session.getPlayerOne());
        Player two = Bukkit.getPlayer(session.getPlayerTwo());
        if (one != null) {
            one.sendMessage(ChatColor.GOLD + "Both ready. Confirming trade in " + confirmSeconds + " seconds...");
        }
        if (two != null) {
            two.sendMessage(ChatColor.GOLD + "Both ready. Confirming trade in " + confirmSeconds + " seconds...");
        }

        // The task removes its own id, then re-checks ending and bothReady, because an offer
        // change during the delay clears readiness without cancelling the timer. For example, with
        // confirmSeconds at 3, the delay is 60 ticks.
        int taskId = Bukkit.getScheduler().scheduleSyncDelayedTask(plugin, () -> {
            confirmTaskIds.remove(session);
            if (!session.isEnding() && session.bothReady()) {
                executeTrade(session);
            }
        }, 20L * confirmSeconds);

        confirmTaskIds.put(session, taskId);
    }

    private void cancelConfirmTimer(TradeSession session) {
        Integer taskId = confirmTaskIds.remove(session);
        if (taskId != null) {
            Bukkit.getScheduler().cancelTask(taskId);
        }
    }

    private boolean sameWorldAndNear(Player first, Player second) {
        // The world check comes first because Bukkit's Location.distance throws for locations in
        // different worlds. With maxDistance 5, players 5.0 blocks apart pass and players 5.1
        // apart fail.
        if (first.getWorld() != second.getWorld()) {
            return false;
        }
        return first.getLocation().distance(second.getLocation()) <= maxDistance;
    }

    private void giveOrDrop(Player player, ItemStack item) {
        if (item == null || item.getType().isAir()) {
            return;
        }
        // addItem returns the part of the stack that did not fit. Each leftover is dropped at the
        // player's location, so nothing is lost when the inventory is full.
        Map<Integer, ItemStack> leftovers = player.getInventory().addItem(item);
        for (ItemStack leftover : leftovers.values()) {
            player.getWorld().dropItemNaturally(player.getLocation(), leftover);
        }
    }

    private void abortFor(Player player, String reason) {
        TradeSession session = sessionsByPlayer.get(player.getUniqueId());
        if (session != null) {
            cancelTrade(session, reason);
        }
    }

    /**
     * Only the item held in the main hand is examined, and a null player counts as not
     * blacklisted.
     */
    private boolean isBlacklisted(Player player) {
        if (player == null) {
            return false;
        }
        ItemStack item = player.getInventory().getItemInMainHand();
        return item != null && blacklistedItems.contains(item.getType());
    }
}
