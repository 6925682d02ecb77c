/*
 * Bootstraps the plugin by writing the default config and messages.yml, then building the message
 * utility, debug logger, economy, optional Vault and LuckPerms hooks, storages and managers, and
 * finally binding commands and listeners to them. The fields hold the one current set of module
 * instances, which every executor and listener receives by reference when it is constructed.
 * Modules must therefore be built before registration, and a reload rebuilds them and then
 * registers everything again so executors and listeners use the new instances. Shutdown cancels
 * trades, stops AFK tracking, returns pending auction items, removes the Vault provider, shuts
 * down the economy and saves any player vault that is still open.
 */
package me.expert.essentialsexpert;

import java.io.File;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

import me.expert.essentialsexpert.commands.AfkCommand;
import me.expert.essentialsexpert.commands.AuctionHouseCommand;
import me.expert.essentialsexpert.commands.BalanceCommand;
import me.expert.essentialsexpert.commands.BanCommand;
import me.expert.essentialsexpert.commands.BugReportCommand;
import me.expert.essentialsexpert.commands.BugTeleportCommand;
import me.expert.essentialsexpert.commands.EcoAdminCommand;
import me.expert.essentialsexpert.commands.EnchantCommand;
import me.expert.essentialsexpert.commands.EnderchestCommand;
import me.expert.essentialsexpert.commands.EssentialsExpertCommand;
import me.expert.essentialsexpert.commands.FeedCommand;
import me.expert.essentialsexpert.commands.FlyCommand;
import me.expert.essentialsexpert.commands.GamemodeCommand;
import me.expert.essentialsexpert.commands.HealCommand;
import me.expert.essentialsexpert.commands.HomeCommand;
import me.expert.essentialsexpert.commands.IpBanCommand;
import me.expert.essentialsexpert.commands.KickCommand;
import me.expert.essentialsexpert.commands.KitCommand;
import me.expert.essentialsexpert.commands.MsgCommand;
import me.expert.essentialsexpert.commands.MuteCommand;
import me.expert.essentialsexpert.commands.NickCommand;
import me.expert.essentialsexpert.commands.PayCommand;
import me.expert.essentialsexpert.commands.PlayerVaultCommand;
import me.expert.essentialsexpert.commands.RepairCommand;
import me.expert.essentialsexpert.commands.ReplyCommand;
import me.expert.essentialsexpert.commands.SetHomeCommand;
import me.expert.essentialsexpert.commands.SetSpawnCommand;
import me.expert.essentialsexpert.commands.SetWarpCommand;
import me.expert.essentialsexpert.commands.SpawnCommand;
import me.expert.essentialsexpert.commands.SpeedCommand;
import me.expert.essentialsexpert.commands.TempBanCommand;
import me.expert.essentialsexpert.commands.TpAcceptCommand;
import me.expert.essentialsexpert.commands.TpCommand;
import me.expert.essentialsexpert.commands.TpDenyCommand;
import me.expert.essentialsexpert.commands.TpaCommand;
import me.expert.essentialsexpert.commands.TradeCommand;
import me.expert.essentialsexpert.commands.UnbanCommand;
import me.expert.essentialsexpert.commands.UnbanIpCommand;
import me.expert.essentialsexpert.commands.UnmuteCommand;
import me.expert.essentialsexpert.commands.WarpCommand;
import me.expert.essentialsexpert.commands.WorldTimeCommand;
import me.expert.essentialsexpert.commands.WorldWeatherCommand;
import me.expert.essentialsexpert.economy.SmartTransactionEconomy;
import me.expert.essentialsexpert.economy.TransactionEconomy;
import me.expert.essentialsexpert.gui.VaultHolder;
import me.expert.essentialsexpert.hook.LuckPermsHook;
import me.expert.essentialsexpert.hook.VaultHook;
import me.expert.essentialsexpert.listeners.AfkActivityListener;
import me.expert.essentialsexpert.listeners.AntiBuildListener;
import me.expert.essentialsexpert.listeners.AuctionHouseListener;
import me.expert.essentialsexpert.listeners.ChatFormatListener;
import me.expert.essentialsexpert.listeners.ChatInputListener;
import me.expert.essentialsexpert.listeners.DebugCommandListener;
import me.expert.essentialsexpert.listeners.LoginSecurityListener;
import me.expert.essentialsexpert.listeners.MuteChatListener;
import me.expert.essentialsexpert.listeners.PlayerConnectionListener;
import me.expert.essentialsexpert.listeners.ProtectionListener;
import me.expert.essentialsexpert.listeners.SignCommandListener;
import me.expert.essentialsexpert.listeners.TradeInteractListener;
import me.expert.essentialsexpert.listeners.TradeListener;
import me.expert.essentialsexpert.listeners.TradeSafetyListener;
import me.expert.essentialsexpert.listeners.VaultMenuListener;
import me.expert.essentialsexpert.manager.AfkManager;
import me.expert.essentialsexpert.manager.AuctionHouseManager;
import me.expert.essentialsexpert.manager.BugReportManager;
import me.expert.essentialsexpert.manager.EconomyManager;
import me.expert.essentialsexpert.manager.KitManager;
import me.expert.essentialsexpert.manager.NickManager;
import me.expert.essentialsexpert.manager.PrivateMessageManager;
import me.expert.essentialsexpert.manager.PunishmentManager;
import me.expert.essentialsexpert.manager.TeleportRequestManager;
import me.expert.essentialsexpert.manager.TradeManager;
import me.expert.essentialsexpert.storage.AuctionStorage;
import me.expert.essentialsexpert.storage.EconomyStorage;
import me.expert.essentialsexpert.storage.HomeStorage;
import me.expert.essentialsexpert.storage.NickStorage;
import me.expert.essentialsexpert.storage.SpawnStorage;
import me.expert.essentialsexpert.storage.VaultStorage;
import me.expert.essentialsexpert.storage.WarpStorage;
import me.expert.essentialsexpert.util.DebugLogger;
import me.expert.essentialsexpert.util.MessageUtil;

import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.HandlerList;
import org.bukkit.plugin.java.JavaPlugin;

public class EssentialsExpert extends JavaPlugin {

    /**
     * Replaced by a new instance on every initializeRuntimeModules run, so any reference taken
     * before a reload keeps pointing at the old manager.
     */
    private EconomyManager economyManager;
    private HomeStorage homeStorage;
    private WarpStorage warpStorage;
    private SpawnStorage spawnStorage;
    private VaultStorage vaultStorage;
    private AuctionStorage auctionStorage;
    private NickStorage nickStorage;
    private MessageUtil messageUtil;

    /**
     * Read from messages.yml in the data folder and handed, together with the main config, to
     * messageUtil.reload.
     */
    private FileConfiguration messagesConfig;

    /**
     * Stays null when LuckPerms is not enabled or its hook constructor throws; it is passed on
     * as-is, null included, to NickManager and ChatFormatListener.
     */
    private LuckPermsHook luckPermsHook;
    /**
     * Null when Vault is absent or hook construction threw; it stays non-null but unregistered
     * when register() returned false.
     */
    private VaultHook vaultHook;

    private AuctionHouseManager auctionHouseManager;
    private TradeManager tradeManager;
    private NickManager nickManager;
    private AfkManager afkManager;
    private PunishmentManager punishmentManager;
    private BugReportManager bugReportManager;
    private PrivateMessageManager privateMessageManager;
    private KitManager kitManager;
    private TeleportRequestManager teleportRequestManager;

    /**
     * Computed in initializeRuntimeModules and passed by value to executors and listeners at
     * registration, so each one sees the flag as it was when it was built.
     */
    private boolean kitsEnabled;
    private boolean signsEnabled;
    private boolean afkEnabled;
    private boolean auctionHouseEnabled;
    private boolean tradeEnabled;
    private boolean privateVaultsEnabled;
    private boolean bugReportEnabled;

    @Override
    public void onEnable() {
        // saveDefaultConfig writes config.yml only when it is missing, and the false argument
        // keeps an existing messages.yml from being overwritten.
        saveDefaultConfig();
        saveResource("messages.yml", false);

        // Ensures the data folder exists before the storage classes, which are all given this
        // plugin, are created during module setup.
        if (!getDataFolder().exists()) {
            getDataFolder().mkdirs();
        }

        // The utility is first built from the main config alone; it only gets the messages file
        // after loadMessagesConfig has read it, so reload must come after that call.
        messageUtil = new MessageUtil(getConfig());
        loadMessagesConfig();
        messageUtil.reload(getConfig(), messagesConfig);
        // Debug logging is off unless the config sets debug to true.
        DebugLogger.initialize(this, getConfig().getBoolean("debug", false));

        // Must run before registration, because commands and listeners take the module fields when
        // they are constructed and would otherwise receive nulls.
        initializeRuntimeModules();

        registerCommands();
        registerListeners();

        getLogger().info("EssentialsExpert enabled.");
    }

    @Override
    public void onDisable() {
        shutdownRuntimeModules();

        getLogger().info("EssentialsExpert disabled.");
    }

    /**
     * Every step checks for null so shutdown also works when module setup never ran or stopped
     * partway; reloadSuite calls this too, before the modules are rebuilt.
     */
    private void shutdownRuntimeModules() {
        if (tradeManager != null) {
            tradeManager.cancelAllSessions();
        }
        if (afkManager != null) {
            afkManager.stop();
        }
        // Items still waiting for an auction price go back to their players, as on quit.
        if (auctionHouseManager != null) {
            // Each online player is treated as if they had just quit, using the same path as a
            // real disconnect.
            for (Player online : getServer().getOnlinePlayers()) {
                auctionHouseManager.handleQuit(online);
            }
        }
        // The Vault provider is removed before the economy manager it was built around is shut
        // down.
        if (vaultHook != null) {
            vaultHook.unregister();
        }
        if (economyManager != null) {
            economyManager.shutdown();
        }
        if (vaultStorage != null) {
            // A vault is recognised by the VaultHolder on the open top inventory, whose owner and
            // vault number select what to save; a player with vault 2 open at shutdown has vault 2
            // written with its current contents.
            for (Player online : getServer().getOnlinePlayers()) {
                if (online.getOpenInventory().getTopInventory().getHolder() instanceof VaultHolder holder) {
                    vaultStorage.saveVault(holder.getOwner(), holder.getVaultNumber(), online.getOpenInventory().getTopInventory());
                }
            }
        }
    }

    /**
     * Returns whichever manager the latest module setup created.
     */
    public EconomyManager getEconomyManager() {
        return economyManager;
    }

    /**
     * Values fall back to these defaults when absent: 500 starting balance, Coin/Coins with symbol
     * $, and a range of 0 to 1,000,000,000. This runs first in module setup because the Vault hook
     * and the transaction economy both take this manager.
     */
    private void setupInternalEconomy() {
        EconomyStorage economyStorage = new EconomyStorage(this);

        double startingBalance = getConfig().getDouble("economy.starting-balance", 500.0);

        String currencySingular = getConfig().getString("economy.currency-singular", "Coin");
        String currencyPlural = getConfig().getString("economy.currency-plural", "Coins");
        String currencySymbol = getConfig().getString("economy.currency-symbol", "$");

        double minMoney = getConfig().getDouble("economy.min-money", 0.0);
        double maxMoney = getConfig().getDouble("economy.max-money", 1_000_000_000.0);

        economyManager = new EconomyManager(
                economyStorage,
                startingBalance,
                currencySingular,
                currencyPlural,
                currencySymbol,
                minMoney,
                maxMoney
        );

        getLogger().info("Internal economy manager initialized.");
    }

    /**
     * Catching Throwable also covers Errors such as class-loading failures from the Vault API, so
     * a broken hook leaves vaultHook null instead of aborting the enable.
     */
    private void setupVaultHook() {
        try {
            vaultHook = new VaultHook(this, economyManager);
            if (vaultHook.register()) {
                getLogger().info("Vault detected. Internal economy provider registered.");
            } else {
                getLogger().warning("Vault detected but hook registration failed. Continuing with internal economy only.");
            }
        } catch (Throwable throwable) {
            vaultHook = null;
            getLogger().warning("Failed to initialize Vault hook. Continuing with internal economy only.");
        }
    }

    private void setupLuckPermsHook() {
        // LuckPerms has to be enabled, while the Vault check in initializeRuntimeModules only
        // needs the plugin to be present.
        if (!getServer().getPluginManager().isPluginEnabled("LuckPerms")) {
            getLogger().info("LuckPerms not detected. Placeholder prefix/suffix integration disabled.");
            return;
        }

        try {
            // As with Vault, any Throwable, including linkage errors, resets the hook to null so
            // chat formatting and nicknames run without it.
            luckPermsHook = new LuckPermsHook();
            getLogger().info("LuckPerms hook enabled.");
        } catch (Throwable throwable) {
            luckPermsHook = null;
            getLogger().warning("Failed to initialize LuckPerms hook. Continuing without it.");
        }
    }

    /**
     * getCommand returns null for a name not declared in plugin.yml, so requireNonNull throws
     * NullPointerException there and every command after that name stays unbound; on reload,
     * setExecutor replaces each existing executor with one bound to the new modules.
     */
    private void registerCommands() {
        Objects.requireNonNull(getCommand("tp")).setExecutor(new TpCommand());
        Objects.requireNonNull(getCommand("tpa")).setExecutor(new TpaCommand(teleportRequestManager, messageUtil));
        Objects.requireNonNull(getCommand("tpaccept")).setExecutor(new TpAcceptCommand(teleportRequestManager, messageUtil));
        Objects.requireNonNull(getCommand("tpdeny")).setExecutor(new TpDenyCommand(teleportRequestManager, messageUtil));
        Objects.requireNonNull(getCommand("sethome")).setExecutor(new SetHomeCommand(homeStorage, getConfig()));
        Objects.requireNonNull(getCommand("home")).setExecutor(new HomeCommand(homeStorage));
        Objects.requireNonNull(getCommand("warp")).setExecutor(new WarpCommand(warpStorage));
        Objects.requireNonNull(getCommand("setwarp")).setExecutor(new SetWarpCommand(warpStorage));

        // One executor instance handles all six command names.
        GamemodeCommand gamemodeCommand = new GamemodeCommand(messageUtil);
        Objects.requireNonNull(getCommand("gamemode")).setExecutor(gamemodeCommand);
        Objects.requireNonNull(getCommand("gm")).setExecutor(gamemodeCommand);
        Objects.requireNonNull(getCommand("gmc")).setExecutor(gamemodeCommand);
        Objects.requireNonNull(getCommand("gms")).setExecutor(gamemodeCommand);
        Objects.requireNonNull(getCommand("gma")).setExecutor(gamemodeCommand);
        Objects.requireNonNull(getCommand("gmsp")).setExecutor(gamemodeCommand);

        Objects.requireNonNull(getCommand("fly")).setExecutor(new FlyCommand(messageUtil));
        Objects.requireNonNull(getCommand("heal")).setExecutor(new HealCommand(messageUtil));
        Objects.requireNonNull(getCommand("feed")).setExecutor(new FeedCommand(messageUtil));
        Objects.requireNonNull(getCommand("spawn")).setExecutor(new SpawnCommand(spawnStorage, messageUtil));
        Objects.requireNonNull(getCommand("setspawn")).setExecutor(new SetSpawnCommand(spawnStorage));
        Objects.requireNonNull(getCommand("pv")).setExecutor(new PlayerVaultCommand(vaultStorage, messageUtil, privateVaultsEnabled, getConfig()));
        Objects.requireNonNull(getCommand("ah")).setExecutor(new AuctionHouseCommand(auctionHouseManager, messageUtil, auctionHouseEnabled));
        Objects.requireNonNull(getCommand("trade")).setExecutor(new TradeCommand(tradeManager, messageUtil, tradeEnabled));
        Objects.requireNonNull(getCommand("balance")).setExecutor(new BalanceCommand(economyManager));
        Objects.requireNonNull(getCommand("pay")).setExecutor(new PayCommand(economyManager));
        Objects.requireNonNull(getCommand("eco")).setExecutor(new EcoAdminCommand(economyManager));
        Objects.requireNonNull(getCommand("enderchest")).setExecutor(new EnderchestCommand(messageUtil));
        Objects.requireNonNull(getCommand("nick")).setExecutor(new NickCommand(nickManager, messageUtil));
        // The day and night commands share WorldTimeCommand and differ only in permission node,
        // the tick value (1000L or 13000L), and the message key with its default text containing a
        // {world} placeholder.
        Objects.requireNonNull(getCommand("day")).setExecutor(new WorldTimeCommand(
                messageUtil,
                "essentialsexpert.command.day",
                1000L,
                "time-day",
                "<green>Time set to day in {world}"
        ));
        Objects.requireNonNull(getCommand("night")).setExecutor(new WorldTimeCommand(
                messageUtil,
                "essentialsexpert.command.night",
                13000L,
                "time-night",
                "<green>Time set to night in {world}"
        ));
        // Sun and rain differ in the first boolean (false for sun, true for rain) and share false
        // as the second one, along with their own permission and message.
        Objects.requireNonNull(getCommand("sun")).setExecutor(new WorldWeatherCommand(
                messageUtil,
                "essentialsexpert.command.sun",
                false,
                false,
                "weather-sun",
                "<green>Weather changed to sunshine in {world}"
        ));
        Objects.requireNonNull(getCommand("rain")).setExecutor(new WorldWeatherCommand(
                messageUtil,
                "essentialsexpert.command.rain",
                true,
                false,
                "weather-rain",
                "<green>Weather changed to rain in {world}"
        ));
        Objects.requireNonNull(getCommand("ban")).setExecutor(new BanCommand(messageUtil));
        Objects.requireNonNull(getCommand("unban")).setExecutor(new UnbanCommand(messageUtil));
        Objects.requireNonNull(getCommand("tempban")).setExecutor(new TempBanCommand(messageUtil));
        Objects.requireNonNull(getCommand("ipban")).setExecutor(new IpBanCommand(messageUtil));
        Objects.requireNonNull(getCommand("unban-ip")).setExecutor(new UnbanIpCommand(messageUtil));
        Objects.requireNonNull(getCommand("kick")).setExecutor(new KickCommand(messageUtil));
        Objects.requireNonNull(getCommand("mute")).setExecutor(new MuteCommand(punishmentManager, messageUtil));
        Objects.requireNonNull(getCommand("unmute")).setExecutor(new UnmuteCommand(punishmentManager, messageUtil));
        // Both private-message commands share one PrivateMessageManager and also get the plugin
        // instance.
        Objects.requireNonNull(getCommand("msg")).setExecutor(new MsgCommand(privateMessageManager, messageUtil, this));
        Objects.requireNonNull(getCommand("reply")).setExecutor(new ReplyCommand(privateMessageManager, messageUtil, this));
        Objects.requireNonNull(getCommand("enchant")).setExecutor(new EnchantCommand(messageUtil));
        Objects.requireNonNull(getCommand("repair")).setExecutor(new RepairCommand(messageUtil));
        Objects.requireNonNull(getCommand("speed")).setExecutor(new SpeedCommand(messageUtil));
        Objects.requireNonNull(getCommand("afk")).setExecutor(new AfkCommand(afkManager, messageUtil, afkEnabled));
        Objects.requireNonNull(getCommand("kit")).setExecutor(new KitCommand(kitManager, messageUtil, kitsEnabled));
        Objects.requireNonNull(getCommand("bugreport")).setExecutor(new BugReportCommand(bugReportManager, messageUtil, getConfig(), bugReportEnabled));
        Objects.requireNonNull(getCommand("bugtp")).setExecutor(new BugTeleportCommand(bugReportManager, messageUtil));
        Objects.requireNonNull(getCommand("essentialsexpert")).setExecutor(new EssentialsExpertCommand(this, messageUtil));
    }

    /**
     * Every listener is built from the current module fields, which is why reloadSuite calls this
     * again after unregistering the old listeners.
     */
    private void registerListeners() {
        getServer().getPluginManager().registerEvents(new VaultMenuListener(vaultStorage), this);
        getServer().getPluginManager().registerEvents(new AuctionHouseListener(auctionHouseManager), this);
        getServer().getPluginManager().registerEvents(new TradeListener(tradeManager), this);
        getServer().getPluginManager().registerEvents(new TradeInteractListener(tradeManager, tradeEnabled), this);
        getServer().getPluginManager().registerEvents(new TradeSafetyListener(tradeManager), this);
        getServer().getPluginManager().registerEvents(new ChatInputListener(this, auctionHouseManager, tradeManager), this);
        getServer().getPluginManager().registerEvents(new MuteChatListener(punishmentManager, messageUtil), this);
        getServer().getPluginManager().registerEvents(new ChatFormatListener(this, messageUtil, luckPermsHook), this);
        // One listener receives most of the managers together with the config and the plugin
        // version from its description.
        getServer().getPluginManager().registerEvents(new PlayerConnectionListener(
                auctionHouseManager,
                tradeManager,
                teleportRequestManager,
                economyManager,
                nickManager,
                afkManager,
                messageUtil,
                getConfig(),
                getDescription().getVersion()
        ), this);
        // The delay falls back to 2000 when essentials.login-attack-delay is unset.
        getServer().getPluginManager().registerEvents(new LoginSecurityListener(
                getConfig().getLong("essentials.login-attack-delay", 2000L)
        ), this);
        getServer().getPluginManager().registerEvents(new ProtectionListener(getConfig()), this);
        getServer().getPluginManager().registerEvents(new AntiBuildListener(getConfig(), messageUtil), this);
        getServer().getPluginManager().registerEvents(new SignCommandListener(messageUtil, warpStorage, signsEnabled), this);
        getServer().getPluginManager().registerEvents(new DebugCommandListener(), this);

        // The activity listener exists only when AFK is enabled, whereas AfkCommand is always
        // registered and is given the flag instead.
        if (afkEnabled) {
            getServer().getPluginManager().registerEvents(new AfkActivityListener(afkManager), this);
        }
    }

    /**
     * The order matters: old modules are shut down first so open trades, pending auctions and open
     * vaults are handled by the instances that own them. Config and messages are then reread
     * before new modules are built. All of this plugin's listeners are unregistered before new
     * ones are added, so none of the old ones, still bound to the previous managers, keep firing
     * alongside them.
     */
    public void reloadSuite(CommandSender sender) {
        shutdownRuntimeModules();
        reloadConfig();
        loadMessagesConfig();
        messageUtil.reload(getConfig(), messagesConfig);
        DebugLogger.initialize(this, getConfig().getBoolean("debug", false));
        initializeRuntimeModules();
        HandlerList.unregisterAll(this);
        registerListeners();
        registerCommands();
        messageUtil.send(sender, messageUtil.getMessage("reload-success", "<green>EssentialsExpert reloaded successfully."));
    }

    private void loadMessagesConfig() {
        File messagesFile = new File(getDataFolder(), "messages.yml");
        // loadConfiguration gives an empty configuration rather than an exception when the file is
        // missing or unreadable.
        messagesConfig = YamlConfiguration.loadConfiguration(messagesFile);
    }

    /**
     * The economy is built first, then the hooks, because SmartTransactionEconomy needs vaultHook
     * and NickManager needs luckPermsHook; AFK tracking starts last, once its manager exists.
     */
    private void initializeRuntimeModules() {
        setupInternalEconomy();

        if (getServer().getPluginManager().getPlugin("Vault") != null) {
            setupVaultHook();
        } else {
            getLogger().info("Vault plugin not found. Running with internal economy only.");
            vaultHook = null;
        }
        setupLuckPermsHook();

        // Kits, signs and AFK also need the essentials module switch, so essentials.enabled false
        // with kits.enabled true gives kitsEnabled false. Auctions, trade, player vaults and bug
        // reports ignore that switch.
        boolean essentialsModule = getConfig().getBoolean("essentials.enabled", true);
        kitsEnabled = essentialsModule && getConfig().getBoolean("kits.enabled", true);
        signsEnabled = essentialsModule && getConfig().getBoolean("essentials.signs.enabled", true);
        afkEnabled = essentialsModule && getConfig().getBoolean("essentials.afk.enabled", true);
        auctionHouseEnabled = getConfig().getBoolean("auctionhouse.enabled", true);
        tradeEnabled = getConfig().getBoolean("trade.enabled", true);
        privateVaultsEnabled = getConfig().getBoolean("playervaults.enabled", true);
        bugReportEnabled = getConfig().getBoolean("bugreport.enabled", true);

        homeStorage = new HomeStorage(this);
        warpStorage = new WarpStorage(this);
        spawnStorage = new SpawnStorage(this);
        vaultStorage = new VaultStorage(this);
        auctionStorage = new AuctionStorage(this);
        nickStorage = new NickStorage(this);
        punishmentManager = new PunishmentManager(this);
        bugReportManager = new BugReportManager(this);
        privateMessageManager = new PrivateMessageManager();
        kitManager = new KitManager(this);
        // Teleport requests expire after 60 when the key is unset.
        teleportRequestManager = new TeleportRequestManager(this, messageUtil, getConfig().getInt("essentials.spawn.teleport-request-expire-seconds", 60));
        nickManager = new NickManager(nickStorage, messageUtil, luckPermsHook, getConfig());
        // Minutes are converted to milliseconds; the default of 5 gives 5 * 60,000 = 300,000.
        long afkAutoMillis = getConfig().getLong("essentials.afk.auto-minutes", 5) * 60_000L;
        afkManager = new AfkManager(this, messageUtil, afkAutoMillis, getConfig().getBoolean("essentials.afk.broadcast", true));

        // Auctions and trades share this one transaction economy, built from the internal manager
        // and the possibly null Vault hook.
        TransactionEconomy transactionEconomy = new SmartTransactionEconomy(economyManager, vaultHook);
        auctionHouseManager = new AuctionHouseManager(this, auctionStorage, transactionEconomy, messageUtil, getConfig());
        // Defaults used when keys are missing: 5 confirm seconds, 16 max distance, 60
        // request-expire seconds, and shift-right-click requests and all three abort triggers
        // enabled.
        tradeManager = new TradeManager(
                this,
                transactionEconomy,
                getConfig().getInt("trade.confirm-seconds", 5),
                getConfig().getInt("trade.max-distance", 16),
                getConfig().getInt("trade.request-expire-seconds", 60),
                getConfig().getBoolean("trade.shift-right-click-request", true),
                loadTradeDisallowedGamemodes(),
                loadTradeBlacklistItems(),
                getConfig().getBoolean("trade.abort.move", true),
                getConfig().getBoolean("trade.abort.interact", true),
                getConfig().getBoolean("trade.abort.command", true)
        );

        // The manager is still built when AFK is disabled, so AfkCommand gets an instance; only
        // its start is skipped.
        if (afkEnabled) {
            afkManager.start();
        }
    }

    /**
     * Entries are upper-cased before lookup, so "creative" becomes CREATIVE. Blank entries and
     * unknown names are dropped, duplicates collapse in the set, and a missing list gives an empty
     * set.
     */
    private Set<GameMode> loadTradeDisallowedGamemodes() {
        Set<GameMode> modes = new HashSet<>();
        for (String value : getConfig().getStringList("trade.disallowed-gamemodes")) {
            if (value == null || value.isBlank()) {
                continue;
            }
            try {
                modes.add(GameMode.valueOf(value.toUpperCase()));
            } catch (IllegalArgumentException ignored) {
                // unknown game mode names are skipped
            }
        }
        return modes;
    }

    /**
     * matchMaterial returns null for names it does not recognise, and those entries are dropped;
     * blanks are skipped, duplicates collapse, and a missing list gives an empty set.
     */
    private Set<Material> loadTradeBlacklistItems() {
        Set<Material> blacklisted = new HashSet<>();
        for (String value : getConfig().getStringList("trade.blacklist-items")) {
            if (value == null || value.isBlank()) {
                continue;
            }
            Material material = Material.matchMaterial(value);
            if (material != null) {
                blacklisted.add(material);
            }
        }
        return blacklisted;
    }
}
